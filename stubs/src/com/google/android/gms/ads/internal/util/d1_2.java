package com.google.android.gms.ads.internal.util;

import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for play-services-ads' internal API-level view/device utilities base (not served; the
 * obfuscated name is the one the code uses), the variant for the oldest API levels.
 */
public class d1_2 {

    // Attached: has a window token or is not gone.
    public boolean g(View view) {
        return view.getWindowToken() != null || view.getWindowVisibility() != View.GONE;
    }

    // Orientation request used to hold the current orientation.
    public int h() {
        return ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
    }

    // Free space on the data partition in kilobytes.
    @SuppressWarnings("deprecation")
    public long i() {
        StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return (long) stats.getAvailableBlocks() * stats.getBlockSize() / 1024;
    }

    public ViewGroup.LayoutParams j() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
