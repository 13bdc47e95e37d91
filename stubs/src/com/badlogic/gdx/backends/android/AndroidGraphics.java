/*
 * Stand-in for libGDX's Android backend (gdx-backend-android). The real AndroidGraphics renders
 * on a GLSurfaceView's GL thread; this host has no GL/EGL, so here the surface is a plain View and
 * frames run on the main looper: create() once the view first gets a size, resize() on every size
 * change, then every frame the posted runnables and render(); pause()/resume()/dispose() follow
 * the activity. Gdx.gl is the no-op AndroidGL20.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.GL31;
import com.badlogic.gdx.graphics.GL32;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

public class AndroidGraphics extends AbstractGraphics {

    private static final long FRAME_MILLIS = 16;

    final View view;
    private final AndroidApplication app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::onDrawFrame;
    private final GLVersion glVersion = new GLVersion(ApplicationType.Android, "OpenGL ES 2.0", "none", "no-op");
    private GL20 gl20 = AndroidGL20.create();

    private int width;
    private int height;
    private boolean created;
    private boolean running;
    private boolean continuous = true;
    private long lastFrameTime;
    private long frameId = -1;
    private float deltaTime;
    private long frameCountStart;
    private int frames;
    private int fps;

    public AndroidGraphics(AndroidApplication app) {
        this.app = app;
        this.view = new View(app) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                onSurfaceChanged(w, h);
            }
        };
    }

    private ApplicationListener listener() {
        return app.getApplicationListener();
    }

    void onSurfaceChanged(int w, int h) {
        width = w;
        height = h;
        if (!created) {
            listener().create();
            created = true;
            running = true;
            lastFrameTime = SystemClock.uptimeMillis();
            frameCountStart = lastFrameTime;
            handler.postDelayed(frame, FRAME_MILLIS);
        }
        listener().resize(w, h);
    }

    void onDrawFrame() {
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
        frameId++;
        if (running && continuous) {
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(frame);
        listener().pause();
    }

    void resume() {
        if (!created || running) {
            return;
        }
        running = true;
        listener().resume();
        lastFrameTime = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    void destroy() {
        if (!created) {
            return;
        }
        pause();
        listener().dispose();
        created = false;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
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

    @Override
    public void setGL20(GL20 gl20) {
        this.gl20 = gl20;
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

    @Override
    public long getFrameId() {
        return frameId;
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

    @Override
    public GLVersion getGLVersion() {
        return glVersion;
    }

    @Override
    public float getPpiX() {
        return metrics().xdpi;
    }

    @Override
    public float getPpiY() {
        return metrics().ydpi;
    }

    @Override
    public float getPpcX() {
        return metrics().xdpi / 2.54f;
    }

    @Override
    public float getPpcY() {
        return metrics().ydpi / 2.54f;
    }

    @Override
    public float getDensity() {
        return metrics().density;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public Monitor getPrimaryMonitor() {
        return new Monitor(0, 0, "Primary Monitor") {
        };
    }

    @Override
    public Monitor getMonitor() {
        return getPrimaryMonitor();
    }

    @Override
    public Monitor[] getMonitors() {
        return new Monitor[]{getPrimaryMonitor()};
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return new DisplayMode[]{getDisplayMode()};
    }

    @Override
    public DisplayMode[] getDisplayModes(Monitor monitor) {
        return getDisplayModes();
    }

    @Override
    public DisplayMode getDisplayMode() {
        DisplayMetrics metrics = metrics();
        return new DisplayMode(metrics.widthPixels, metrics.heightPixels, 60, 32) {
        };
    }

    @Override
    public DisplayMode getDisplayMode(Monitor monitor) {
        return getDisplayMode();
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
        return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
    }

    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    @Override
    public void setContinuousRendering(boolean isContinuous) {
        boolean wasContinuous = continuous;
        continuous = isContinuous;
        if (isContinuous && !wasContinuous && running) {
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    @Override
    public boolean isContinuousRendering() {
        return continuous;
    }

    @Override
    public void requestRendering() {
        if (running && !continuous) {
            handler.post(frame);
        }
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
