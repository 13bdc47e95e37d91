package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stands in for a play-services-ads internal Handler (not served; the obfuscated name is the one
 * the code uses): every message is dispatched through the overridable a(Message).
 */
public class mv2 extends Handler {

    public mv2(Looper looper) {
        super(looper);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        a(msg);
    }

    protected void a(Message msg) {
        super.dispatchMessage(msg);
    }
}
