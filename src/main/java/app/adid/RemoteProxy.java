/*
 * Base for binder proxies. It holds the remote IBinder and the interface descriptor, builds
 * request Parcels headed by that descriptor, and runs a transaction that returns the reply Parcel.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
	private final IBinder remote;
	
	private final String descriptor;
	
	protected RemoteProxy(IBinder binder, String descriptor) {
		this.remote = binder;
		this.descriptor = descriptor;
	}
	
	public IBinder asBinder() {
		return this.remote;
	}
	
	protected final Parcel newParcelWithToken() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(this.descriptor);
		return parcel;
	}

	/**
	 * The data Parcel is recycled in every case. On success the caller owns the returned reply and
	 * must recycle it; on a RuntimeException the reply is recycled before the exception is
	 * rethrown.
	 */
	protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			this.remote.transact(code, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply, before the caller reads
			// any results.
			reply.readException();
			return reply;
		} catch (RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}
}
