package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.core.AppEnvironment;
import app.core.HandlerFactory;

/**
 * Funnels toast requests through one Handler bound to the looper from AppEnvironment, so any
 * thread can call the show methods and CustomToast runs on that looper's thread.
 */
public final class ToastDispatcher implements Handler.Callback {

    private static final Handler handler;
    static {
        handler = HandlerFactory.create(AppEnvironment.getLooper(), new ToastDispatcher());
    }

    /**
     * Duration 0 is the short toast length and 1 the long one; flags 0 selects the info type.
     */
    public static void showShort(int resId) {
        postMessage(AppEnvironment.getContext().getText(resId), 0, 0);
    }

    public static void showShortOfType(int resId, int flags) {
        postMessage(AppEnvironment.getContext().getText(resId), flags, 0);
    }

    public static void showShort(CharSequence text) {
        postMessage(text, 0, 0);
    }

    public static void showShortOfType(CharSequence text, int flags) {
        postMessage(text, flags, 0);
    }

    public static void showLong(int resId) {
        postMessage(AppEnvironment.getContext().getText(resId), 0, 1);
    }

    public static void showLongOfType(int resId, int flags) {
        postMessage(AppEnvironment.getContext().getText(resId), flags, 1);
    }

    public static void showLong(CharSequence text) {
        postMessage(text, 0, 1);
    }

    public static void showLongOfType(CharSequence text, int flags) {
        postMessage(text, flags, 1);
    }

    private ToastDispatcher() {
    }

    // what = duration, arg1 = toast type, obj = text
    private static void postMessage(CharSequence text, int flags, int duration) {
        Message message = Message.obtain(handler, duration, flags, 0, text);
        message.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {
        Context appContext = AppEnvironment.getContext();
        // Returning true marks the message as handled.
        CustomToast.showToast(appContext, (String) message.obj, message.arg1, message.what);
        return true;
    }
}
