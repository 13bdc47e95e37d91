/*
 * Stand-in for libGDX's Android backend (gdx-backend-android), whose AndroidApplication needs a
 * GL/EGL surface that this host does not have. As the real one, it is an Activity that is also the
 * libGDX Application: initialize/initializeForView load the natives (the desktop ones from
 * gdx-platform, for Pixmap and texture decoding), set Gdx.app/graphics/files/gl and give back the
 * view whose first size starts the ApplicationListener (see AndroidGraphics); onPause/onResume/
 * onDestroy pause, resume and dispose it. Runnables posted with postRunnable run on the GL thread
 * before the next frame's render().
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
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
    protected final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    protected int logLevel = LOG_INFO;
    protected ApplicationLogger applicationLogger;

    public void initialize(ApplicationListener listener) {
        initialize(listener, new AndroidApplicationConfiguration());
    }

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        setContentView(initializeForView(listener, config));
    }

    public View initializeForView(ApplicationListener listener) {
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        this.listener = listener;
        this.graphics = new AndroidGraphics(this);
        this.files = new AndroidFiles(this);
        setGlobals();
        return graphics.view;
    }

    private void setGlobals() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.files = files;
        Gdx.gl = graphics.getGL20();
        Gdx.gl20 = graphics.getGL20();
        Gdx.gl30 = null;
        Gdx.gl31 = null;
        Gdx.gl32 = null;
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
            for (LifecycleListener lifecycleListener : copyLifecycleListeners()) {
                lifecycleListener.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphics != null) {
            setGlobals();
            for (LifecycleListener lifecycleListener : copyLifecycleListeners()) {
                lifecycleListener.resume();
            }
            graphics.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (graphics != null) {
            graphics.destroy();
            for (LifecycleListener lifecycleListener : copyLifecycleListeners()) {
                lifecycleListener.dispose();
            }
        }
        super.onDestroy();
    }

    private List<LifecycleListener> copyLifecycleListeners() {
        synchronized (lifecycleListeners) {
            return new ArrayList<>(lifecycleListeners);
        }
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
        if (logLevel < LOG_INFO) return;
        if (applicationLogger != null) applicationLogger.log(tag, message);
        else Log.i(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel < LOG_INFO) return;
        if (applicationLogger != null) applicationLogger.log(tag, message, exception);
        else Log.i(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel < LOG_ERROR) return;
        if (applicationLogger != null) applicationLogger.error(tag, message);
        else Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel < LOG_ERROR) return;
        if (applicationLogger != null) applicationLogger.error(tag, message, exception);
        else Log.e(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel < LOG_DEBUG) return;
        if (applicationLogger != null) applicationLogger.debug(tag, message);
        else Log.d(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel < LOG_DEBUG) return;
        if (applicationLogger != null) applicationLogger.debug(tag, message, exception);
        else Log.d(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        return new AndroidPreferences(getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        final ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        return new Clipboard() {
            @Override
            public boolean hasContents() {
                return manager.hasPrimaryClip();
            }

            @Override
            public String getContents() {
                ClipData clip = manager.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) return null;
                CharSequence text = clip.getItemAt(0).getText();
                return text == null ? null : text.toString();
            }

            @Override
            public void setContents(String contents) {
                manager.setPrimaryClip(ClipData.newPlainText(contents, contents));
            }
        };
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public void exit() {
        runOnUiThread(this::finish);
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(listener);
        }
    }
}
