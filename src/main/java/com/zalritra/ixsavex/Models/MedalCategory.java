/*
 * Places a score in a medal tier by upper bound; each tier has an icon and a label resource.
 * fromScore picks the tier, and getColor, getDescription and formatScore are then called on that
 * tier for display.
 */
package com.zalritra.ixsavex.Models;

import android.content.Context;
import android.graphics.Color;

import com.zalritra.ixsavex.R;

import java.util.Locale;

import app.ui2.NumberFormatter;

public enum MedalCategory {
    NO_CATEGORY(0, 0, 0),
    UNDER_100(100, R.drawable.medal_100, R.string.gold),
    UNDER_5K(5000, R.drawable.medal_5k, R.string.silver),
    UNDER_15K(15000, R.drawable.medal_15k, R.string.bronze);

    public final int iconRes;
    public final int labelRes;
    public final int maxScore;

    private MedalCategory(int maxScore, int iconRes, int labelRes) {
        this.maxScore = maxScore;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    /**
     * Tiers are checked from index 1 upward. A score of 100 or less, including negatives, gives
     * UNDER_100; 101 to 5000 gives UNDER_5K; 5001 to 15000 gives UNDER_15K. Null, 0 or anything
     * above 15000 gives NO_CATEGORY.
     */
    public static MedalCategory fromScore(Integer score) {
        if (score == null || score == 0) return NO_CATEGORY;

        MedalCategory[] categories = MedalCategory.values();
        for (int i = 1; i < categories.length; i++) {
            if (score <= categories[i].maxScore) return categories[i];
        }

        return NO_CATEGORY;
    }

    /**
     * score is unboxed for UNDER_5K and UNDER_15K, so it must be non-null for those tiers.
     * NO_CATEGORY keeps opaque grey (50, 50, 50), and UNDER_100 is opaque pure red.
     */
    public int getColor(Integer score) {
        int red = 50, green = 50, blue = 50, alpha = 255;

        switch (this) {
            case UNDER_100:
                red = 255;
                green = blue = 0;
                break;
            case UNDER_5K:
                // Red drops one step for about every 58.8 points, since the divisor is 3*5000/255.
                // Score 2000 gives 255 - 34 = 221, and 5000 gives 170.
                red = (int) Math.max(255 - (score / ((double) (3 * maxScore) / 255)), 0);
                green = blue = 0;
                break;
            // The fade starts at 5000 with divisor 2*15000/255, about 117.6. Score 15000 gives
            // alpha and blue of 255 - 85 = 170.
            case UNDER_15K:
                // alpha and blue fade together as the score grows
                alpha = blue = (int) Math.max(255 - (((double) score - UNDER_5K.maxScore) / ((double) (2 * maxScore) / 255)), 0);
                red = green = 0;
                break;
        }

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * The tier name with "UNDER_" removed fills the threshold slot, so UNDER_5K gives "5K". It
     * sits beside the tier's localized label.
     */
    public String getDescription(Context context) {
        return String.format(context.getString(R.string.medal_description), context.getString(labelRes), toString().replace("UNDER_", ""));
    }

    /**
     * Returns an empty string for null or 0. Otherwise it returns the formatted number in
     * parentheses with a leading space, such as " (1,500)" under a grouping formatter.
     */
    public String formatScore(Integer score) {
        if (score == null || score == 0) return "";
        else return String.format(Locale.ROOT, " (%s)", NumberFormatter.getFormat().format(score));
    }
}
