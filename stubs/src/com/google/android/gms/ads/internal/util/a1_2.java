package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for a play-services-ads internal utility (not served; the obfuscated name is the one the
 * code uses): o(Context, Throwable) records an error thrown on an ads thread.
 */
public class a1_2 {

    public static void o(Context context, Throwable throwable) {
        Log.e("Ads", "Error on an ads thread", throwable);
    }
}
