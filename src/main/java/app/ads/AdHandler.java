/*
 * Handler on a given Looper that wraps the superclass's message handling. Exceptions are reported
 * to AdRuntime state and swallowed, while failures in a are passed on and rethrown.
 */
package app.ads;

import android.os.Looper;
import android.os.Message;

import adcore.AdRuntime;

import com.google.android.gms.ads.internal.util.a1_2;
import com.google.android.gms.internal.ads.mv2;

public final class AdHandler extends mv2 {
	public AdHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			// Exceptions from handleMessage are reported and swallowed, so one bad message does
			// not stop the looper.
			super.handleMessage(msg);
		} catch (Exception e) {
			AdRuntime.state().reportError(e, "AdMobHandler.handleMessage");
		}
	}
	
	@Override
	protected final void a(Message msg) {
		try {
			// Any Throwable is handed to a1_2.o with the app context and then rethrown, so the
			// caller still sees it.
			super.a(msg);
		} catch (Throwable e) {
			AdRuntime.util();
			a1_2.o(AdRuntime.state().getAppContext(), e);
			throw e;
		}
	}
}
