/*
 * Turns an IBinder into an AdIdService. It returns null for a null binder, returns a same-process
 * implementation when one exists, and otherwise wraps the binder in AdIdServiceProxy.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends BinderStub implements AdIdService {
   
    public static AdIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A local object registered under the same descriptor is returned directly, with no Parcel
        // marshalling.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof AdIdService) {
            return (AdIdService) localInterface;
        }
        return new AdIdServiceProxy(binder);
    }

}
