/*
 * Refinement of LegacyViewUtils for API 19. It checks attachment directly and supplies
 * match-parent layout parameters for both width and height.
 */
package app.ads;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(19)
public class ModernViewUtils extends LegacyViewUtils {

    @Override
    public final boolean g(View view) {
        // Replaces the inherited check entirely, so the window ID fallback is no longer consulted.
        return view.isAttachedToWindow();
    }

    @Override
    public final ViewGroup.LayoutParams j() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
