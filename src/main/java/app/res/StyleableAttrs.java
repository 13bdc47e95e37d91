package app.res;

import com.zalritra.ixsavex.R;

/**
 * Attribute sets for obtainStyledAttributes, indexed like R.styleable.
 */
public final class StyleableAttrs {
    /** ExperienceView: index 0 showBar, 1 showStar, 2 showXpLabel. */
    public static final int[] ExperienceView = R.styleable.ExperienceView;

    private StyleableAttrs() {
    }
}
