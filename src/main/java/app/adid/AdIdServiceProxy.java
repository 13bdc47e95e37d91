/*
 * Client side of the advertising ID binder interface. Each call writes the interface token, sends
 * a fixed transaction code through RemoteProxy, reads one value from the reply and recycles that
 * reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends RemoteProxy implements AdIdService {
	
	AdIdServiceProxy(IBinder remote) {
		super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	@Override
	public final String getAdvertisingId() throws RemoteException {
		// Code 1 sends only the token, and the reply's string is the ID; the reply belongs to this
		// method, so it is recycled here.
		Parcel reply = this.transactAndRead(1, this.newParcelWithToken());
		String adId = reply.readString();
		reply.recycle();
		return adId;
	}

	@Override
	public final boolean isLimitAdTrackingEnabled()
			throws RemoteException {
		// Code 6 sends only the token and reads a boolean back through ParcelHelper.
		Parcel reply = this.transactAndRead(6, this.newParcelWithToken());
		boolean adTrackingLimited = ParcelHelper.readBoolean(reply);
		reply.recycle();
		return adTrackingLimited;
	}

	// The request always carries true, whatever the argument is
	@Override
	public final boolean setOptOut(boolean limitAdTracking) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        
        ParcelHelper.writeBoolean(parcel, true);
        
        parcel = transactAndRead(2, parcel);
        // The argument is overwritten with the boolean from the reply, so the return value comes
        // from the service, not from the caller's input.
        limitAdTracking = ParcelHelper.readBoolean(parcel);
        parcel.recycle();
        return limitAdTracking;
	}
}
