package binding;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups of the hand-written ButterKnife bindings, done by ButterKnife's own Utils.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
