package signinapi;

import com.google.android.gms.common.api.Api;

import signinimpl.SignInCallbacks;

/**
 * Sign-in client contract. Results are delivered through the callback set with setResultCallback.
 */
public interface SignInClientInterface extends Api.Client {
    void setResultCallback(SignInCallbacks resultCallback);

    void saveDefaultAccount(com.google.android.gms.common.internal.g_2 googleSignInAccount, boolean isInteractive);

    void revokeAccess();

    void clearCachedSession();
}
