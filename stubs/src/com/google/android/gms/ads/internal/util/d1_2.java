package com.google.android.gms.ads.internal.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for play-services-ads' internal API-level view/device utilities base (not served; the
 * obfuscated name is the one the code uses), the variant for the oldest API levels. The code's
 * subclasses replace h(), i() and j() without calling them here, so these give plain answers.
 */
public class d1_2 {

    // Attached: has a window token or is not gone.
    public boolean g(View view) {
        return view.getWindowToken() != null || view.getWindowVisibility() != View.GONE;
    }

    // Orientation request used to hold the current orientation.
    public int h() {
        return 0;
    }

    // Free space on the data partition in kilobytes.
    public long i() {
        return 0;
    }

    public ViewGroup.LayoutParams j() {
        return null;
    }
}
