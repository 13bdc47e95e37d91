package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Stands in for play-services-base's internal IClientTelemetryService proxy (served only under an
 * obfuscated name with a package-private constructor): one-way transaction 1 carrying the data.
 */
final class ClientTelemetryProxy implements IInterface {

    private final IBinder remote;

    ClientTelemetryProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    void sendData(TelemetryData telemetryData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.service.IClientTelemetryService");
            data.writeInt(1);
            telemetryData.writeToParcel(data, 0);
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
