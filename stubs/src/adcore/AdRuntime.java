package adcore;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.internal.util.a1_2;

/**
 * Stands in for play-services-ads' internal runtime registry (not served): state() reports errors
 * and would hold the app context once the ads were initialized (never, here), util() gives the
 * utility object.
 */
public final class AdRuntime {

    private static final AdRuntime STATE = new AdRuntime();
    private static final a1_2 UTIL = new a1_2();

    private AdRuntime() {
    }

    public static AdRuntime state() {
        return STATE;
    }

    public static a1_2 util() {
        return UTIL;
    }

    public Context getAppContext() {
        return null;
    }

    public void reportError(Throwable error, String where) {
        Log.e("Ads", where, error);
    }
}
