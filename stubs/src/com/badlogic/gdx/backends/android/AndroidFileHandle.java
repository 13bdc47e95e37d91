/*
 * Stand-in for libGDX's Android backend (gdx-backend-android): the real AndroidFileHandle reads
 * internal files from the APK's assets. This one reads them from the project's asset folder
 * (AndroidFiles.internalRoot); other file types behave as libGDX's FileHandle.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class AndroidFileHandle extends FileHandle {

    public AndroidFileHandle(String fileName, FileType type) {
        super(fileName.replace('\\', '/'), type);
    }

    public AndroidFileHandle(File file, FileType type) {
        super(file, type);
    }

    @Override
    public File file() {
        if (type == FileType.Internal) {
            return new File(AndroidFiles.internalRoot, file.getPath());
        }
        return super.file();
    }

    @Override
    public FileHandle child(String name) {
        if (file.getPath().length() == 0) {
            return new AndroidFileHandle(new File(name), type);
        }
        return new AndroidFileHandle(new File(file, name), type);
    }

    @Override
    public FileHandle parent() {
        File parent = file.getParentFile();
        if (parent == null) {
            parent = new File(type == FileType.Absolute ? "/" : "");
        }
        return new AndroidFileHandle(parent, type);
    }
}
