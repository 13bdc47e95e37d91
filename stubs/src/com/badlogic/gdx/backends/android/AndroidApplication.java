/*
 * Stand-in for libGDX's Android backend (gdx-backend-android), whose AndroidApplication needs a
 * GL/EGL surface that this host does not have. As the real one, it is an Activity that is also the
 * libGDX Application: initializeForView loads the natives (the desktop ones from gdx-platform, for
 * Pixmap and texture decoding), sets Gdx.app/graphics/files/gl and gives back the view whose first
 * size starts the ApplicationListener (see AndroidGraphics); onPause/onResume/onDestroy pause,
 * resume and dispose it. Runnables posted with postRunnable run on the GL thread before the next
 * frame's render(). The Application members that neither the game code nor the parts of libGDX it
 * uses call give plain answers (null, zero, nothing done).
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity implements Application {

    protected AndroidGraphics graphics;
    protected AndroidFiles files;
    protected ApplicationListener listener;
    protected final List<Runnable> runnables = new ArrayList<>();

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        this.listener = listener;
        this.graphics = new AndroidGraphics(this);
        this.files = new AndroidFiles();
        setGlobals();
        return graphics.view;
    }

    private void setGlobals() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.files = files;
        Gdx.gl = graphics.getGL20();
        Gdx.gl20 = graphics.getGL20();
    }

    void runPostedRunnables() {
        List<Runnable> executed;
        synchronized (runnables) {
            executed = new ArrayList<>(runnables);
            runnables.clear();
        }
        for (Runnable runnable : executed) {
            runnable.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (graphics != null) {
            graphics.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphics != null) {
            setGlobals();
            graphics.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (graphics != null) {
            graphics.destroy();
        }
        super.onDestroy();
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return null;
    }

    @Override
    public Input getInput() {
        return null;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return null;
    }

    @Override
    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        Log.i(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        Log.e(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        Log.d(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
    }

    @Override
    public int getLogLevel() {
        return LOG_DEBUG;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return null;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public long getJavaHeap() {
        return 0;
    }

    @Override
    public long getNativeHeap() {
        return 0;
    }

    @Override
    public Preferences getPreferences(String name) {
        return null;
    }

    @Override
    public Clipboard getClipboard() {
        return null;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public void exit() {
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
    }
}
