/*
 * Stand-in for libGDX's Android backend (gdx-backend-android). The real AndroidGraphics renders
 * on a GLSurfaceView's GL thread; this host has no GL/EGL, so here the surface is a plain View and
 * a thread of its own ("GLThread") plays the GL thread: create() once the view first gets a size,
 * resize() on every size change, then every frame (16 ms) the posted runnables and render().
 * pause()/resume()/dispose() follow the activity and, as on a phone, run on the GL thread while
 * the UI thread waits for them. Gdx.gl is the no-op AndroidGL20. The Graphics members that neither
 * the game code nor the parts of libGDX it uses call give plain answers (null, zero, false,
 * nothing done).
 */
package com.badlogic.gdx.backends.android;

import android.os.SystemClock;
import android.view.View;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.GL31;
import com.badlogic.gdx.graphics.GL32;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Only the size and timing answers are live: the view's size callback and the loop thread write
 * them as volatile fields for readers on other threads, while most other queries give fixed values
 * where libGDX's AndroidGraphics asks the device or the GL context.
 */
public class AndroidGraphics extends AbstractGraphics {

    private static final long FRAME_MILLIS = 16;
    /** How long the UI thread waits for the GL thread to pause or dispose, as libGDX does. */
    private static final long WAIT_MILLIS = 4000;

    final View view;
    private final AndroidApplication app;
    private final Thread glThread = new Thread(this::glLoop, "GLThread");
    /** Surface changes and lifecycle steps for the GL thread, in order. */
    private final List<Runnable> events = new ArrayList<>();
    private final GL20 gl20 = AndroidGL20.create();

    private volatile int width;
    private volatile int height;
    private boolean created;
    private volatile boolean running;
    private boolean ended;
    private long lastFrameTime;
    private volatile float deltaTime;
    private long frameCountStart;
    private int frames;
    private volatile int fps;

    public AndroidGraphics(AndroidApplication app) {
        this.app = app;
        this.view = new View(app) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                onSurfaceChanged(w, h);
            }
        };
        glThread.setDaemon(true);
        glThread.start();
    }

    private ApplicationListener listener() {
        return app.getApplicationListener();
    }

    /** Hands a step to the GL thread; with wait, the calling (UI) thread waits until it has run. */
    private void onGlThread(Runnable step, boolean wait) {
        CountDownLatch done = new CountDownLatch(1);
        synchronized (events) {
            events.add(() -> {
                try {
                    step.run();
                } finally {
                    done.countDown();
                }
            });
            events.notifyAll();
        }
        if (wait) {
            try {
                done.await(WAIT_MILLIS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void glLoop() {
        while (true) {
            List<Runnable> steps;
            synchronized (events) {
                if (events.isEmpty() && !running) {
                    try {
                        events.wait(FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                steps = new ArrayList<>(events);
                events.clear();
            }
            for (Runnable step : steps) {
                step.run();
            }
            if (ended) {
                return;
            }
            if (running) {
                onDrawFrame();
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    void onSurfaceChanged(int w, int h) {
        width = w;
        height = h;
        onGlThread(() -> {
            if (!created) {
                listener().create();
                created = true;
                running = true;
                lastFrameTime = SystemClock.uptimeMillis();
                frameCountStart = lastFrameTime;
            }
            listener().resize(w, h);
        }, false);
    }

    private void onDrawFrame() {
        long time = SystemClock.uptimeMillis();
        deltaTime = (time - lastFrameTime) / 1000f;
        lastFrameTime = time;
        frames++;
        if (time - frameCountStart >= 1000) {
            fps = frames;
            frames = 0;
            frameCountStart = time;
        }
        app.runPostedRunnables();
        listener().render();
    }

    void pause() {
        onGlThread(() -> {
            if (running) {
                running = false;
                listener().pause();
            }
        }, true);
    }

    void resume() {
        onGlThread(() -> {
            if (created && !running) {
                running = true;
                listener().resume();
                lastFrameTime = SystemClock.uptimeMillis();
            }
        }, false);
    }

    /** Disposes the listener on the GL thread, which then ends. */
    void destroy() {
        onGlThread(() -> {
            if (created) {
                if (running) {
                    running = false;
                    listener().pause();
                }
                listener().dispose();
                created = false;
            }
            ended = true;
        }, true);
    }

    @Override
    public boolean isGL30Available() {
        return false;
    }

    @Override
    public boolean isGL31Available() {
        return false;
    }

    @Override
    public boolean isGL32Available() {
        return false;
    }

    @Override
    public GL20 getGL20() {
        return gl20;
    }

    @Override
    public GL30 getGL30() {
        return null;
    }

    @Override
    public GL31 getGL31() {
        return null;
    }

    @Override
    public GL32 getGL32() {
        return null;
    }

    /**
     * The given GL is ignored, so getGL20 keeps returning the no-op one; libGDX's AndroidGraphics
     * stores the new one instead.
     */
    @Override
    public void setGL20(GL20 gl20) {
    }

    @Override
    public void setGL30(GL30 gl30) {
    }

    @Override
    public void setGL31(GL31 gl31) {
    }

    @Override
    public void setGL32(GL32 gl32) {
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBackBufferWidth() {
        return width;
    }

    @Override
    public int getBackBufferHeight() {
        return height;
    }

    /**
     * Always 0 here; libGDX's AndroidGraphics takes these insets from the display cutout.
     */
    @Override
    public int getSafeInsetLeft() {
        return 0;
    }

    @Override
    public int getSafeInsetTop() {
        return 0;
    }

    @Override
    public int getSafeInsetBottom() {
        return 0;
    }

    @Override
    public int getSafeInsetRight() {
        return 0;
    }

    /**
     * Always 0, where libGDX's AndroidGraphics counts one more for each frame drawn.
     */
    @Override
    public long getFrameId() {
        return 0;
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public int getFramesPerSecond() {
        return fps;
    }

    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }

    /**
     * Null here; libGDX's AndroidGraphics parses the version from the GL context when the surface
     * is created.
     */
    @Override
    public GLVersion getGLVersion() {
        return null;
    }

    /**
     * These density answers are zero, not the display metrics that libGDX's AndroidGraphics
     * reports.
     */
    @Override
    public float getPpiX() {
        return 0;
    }

    @Override
    public float getPpiY() {
        return 0;
    }

    @Override
    public float getPpcX() {
        return 0;
    }

    @Override
    public float getPpcY() {
        return 0;
    }

    @Override
    public float getDensity() {
        return 0;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public Monitor getPrimaryMonitor() {
        return null;
    }

    @Override
    public Monitor getMonitor() {
        return null;
    }

    @Override
    public Monitor[] getMonitors() {
        return null;
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return null;
    }

    @Override
    public DisplayMode[] getDisplayModes(Monitor monitor) {
        return null;
    }

    @Override
    public DisplayMode getDisplayMode() {
        return null;
    }

    @Override
    public DisplayMode getDisplayMode(Monitor monitor) {
        return null;
    }

    @Override
    public boolean setFullscreenMode(DisplayMode displayMode) {
        return false;
    }

    @Override
    public boolean setWindowedMode(int width, int height) {
        return false;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setUndecorated(boolean undecorated) {
    }

    @Override
    public void setResizable(boolean resizable) {
    }

    @Override
    public void setVSync(boolean vsync) {
    }

    @Override
    public void setForegroundFPS(int fps) {
    }

    @Override
    public BufferFormat getBufferFormat() {
        return null;
    }

    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    /**
     * The request is ignored and rendering stays continuous; libGDX's AndroidGraphics can switch
     * to drawing only on requestRendering.
     */
    @Override
    public void setContinuousRendering(boolean isContinuous) {
    }

    @Override
    public boolean isContinuousRendering() {
        return true;
    }

    @Override
    public void requestRendering() {
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) {
        return null;
    }

    @Override
    public void setCursor(Cursor cursor) {
    }

    @Override
    public void setSystemCursor(Cursor.SystemCursor systemCursor) {
    }
}
