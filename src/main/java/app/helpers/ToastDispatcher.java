package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zalritra.ixsavex.AppController;

/**
 * Funnels toast requests through one Handler bound to the main looper, so any thread can call the
 * show methods and CustomToast runs on the main thread.
 */
public final class ToastDispatcher implements Handler.Callback {

    private static final Handler handler;
    static {
        handler = new Handler(Looper.getMainLooper(), new ToastDispatcher());
    }

    /**
     * Duration 0 is the short toast length and 1 the long one; toastType 0 selects the info type.
     */
    public static void showShort(int resId) {
        postMessage(AppController.getInstance().getText(resId), 0, Toast.LENGTH_SHORT);
    }

    public static void showShortOfType(int resId, int toastType) {
        postMessage(AppController.getInstance().getText(resId), toastType, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        postMessage(text, 0, Toast.LENGTH_SHORT);
    }

    public static void showShortOfType(CharSequence text, int toastType) {
        postMessage(text, toastType, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        postMessage(AppController.getInstance().getText(resId), 0, Toast.LENGTH_LONG);
    }

    public static void showLongOfType(int resId, int toastType) {
        postMessage(AppController.getInstance().getText(resId), toastType, Toast.LENGTH_LONG);
    }

    public static void showLong(CharSequence text) {
        postMessage(text, 0, Toast.LENGTH_LONG);
    }

    public static void showLongOfType(CharSequence text, int toastType) {
        postMessage(text, toastType, Toast.LENGTH_LONG);
    }

    private ToastDispatcher() {
    }

    // what = duration, arg1 = toast type, obj = text
    private static void postMessage(CharSequence text, int toastType, int duration) {
        Message message = Message.obtain(handler, duration, toastType, 0, text);
        message.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {
        Context appContext = AppController.getInstance();
        // Returning true marks the message as handled.
        CustomToast.showToast(appContext, (String) message.obj, message.arg1, message.what);
        return true;
    }
}
