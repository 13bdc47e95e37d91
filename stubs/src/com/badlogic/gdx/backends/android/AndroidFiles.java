/*
 * Stand-in for libGDX's Android backend (gdx-backend-android). Internal files come from the
 * project's asset folder src/main/assets (relative to the working directory, where the build and
 * the start script run); local files from the app's files directory; external ones from the
 * app's external files directory.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class AndroidFiles implements Files {

    static File internalRoot = new File("src/main/assets");

    private final String localPath;
    private final String externalPath;

    public AndroidFiles(Context context) {
        this.localPath = context.getFilesDir().getAbsolutePath() + "/";
        File external = context.getExternalFilesDir(null);
        this.externalPath = external == null ? null : external.getAbsolutePath() + "/";
    }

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
        return externalPath;
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return externalPath != null;
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }
}
