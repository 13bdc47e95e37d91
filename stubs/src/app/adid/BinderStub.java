package app.adid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stands in for play-services-ads-identifier's internal Binder base of AIDL stubs (not served): the
 * local object is its own binder.
 */
public abstract class BinderStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
