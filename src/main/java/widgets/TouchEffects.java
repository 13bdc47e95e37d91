package widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons and icons: the touched view shrinks and dims while the finger is
 * down. The touch is not consumed, so the view's click still happens.
 */
public final class TouchEffects {
    private static final float PRESSED_SCALE = 0.9f;
    private static final float PRESSED_ALPHA = 0.7f;

    public static final View.OnTouchListener PRESS_EFFECT = (view, event) -> {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(PRESSED_SCALE);
                view.setScaleY(PRESSED_SCALE);
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    };

    private TouchEffects() {
    }
}
