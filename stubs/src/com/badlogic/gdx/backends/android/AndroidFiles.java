/*
 * Stand-in for libGDX's Android backend (gdx-backend-android). Internal files come from the
 * project's asset folder src/main/assets (relative to the working directory, where the build and
 * the start script run). No local or external storage is offered: nothing here uses it.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class AndroidFiles implements Files {

    static File internalRoot = new File("src/main/assets");

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return new AndroidFileHandle(path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return new AndroidFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return new AndroidFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return new AndroidFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return new AndroidFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return new AndroidFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return null;
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return false;
    }

    @Override
    public String getLocalStoragePath() {
        return null;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return false;
    }
}
