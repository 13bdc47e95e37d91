/*
 * Declares the binder calls that read the advertising ID and the limit-ad-tracking flag, and the
 * call that sets opt-out.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {

	 String getAdvertisingId() throws RemoteException;
	
	boolean isLimitAdTrackingEnabled() throws RemoteException;
	
	boolean setOptOut(boolean limitAdTracking) throws RemoteException;
}
