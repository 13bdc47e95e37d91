package signinapi;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.signin.internal.SignInClientImpl;

final class InternalSignInClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Throws ClassCastException unless the options are InternalSignInOptions.
        InternalSignInOptions internalOptions = (InternalSignInOptions) options;
        // The library reads a flag of SignInClientImpl here and drops it; the served class keeps that
        // field synthetic, so source cannot name it.
        throw null;
    }
}
