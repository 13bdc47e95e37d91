package adcore;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.internal.util.a1_2;

/**
 * Stands in for play-services-ads' internal runtime registry (not served): state() holds the app
 * context and reports errors, util() gives the utility object.
 */
public final class AdRuntime {

    private static final AdRuntime STATE = new AdRuntime();
    private static final a1_2 UTIL = new a1_2();

    private volatile Context appContext;

    private AdRuntime() {
    }

    public static AdRuntime state() {
        return STATE;
    }

    public static a1_2 util() {
        return UTIL;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public void reportError(Throwable error, String where) {
        Log.e("Ads", where, error);
    }
}
