/*
 * Extends Api.Client with the sign-in operations that callers drive: delivering results through
 * SignInCallbacks, and managing the account and session.
 */
package signinapi;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.IAccountAccessor;

import signinimpl.SignInCallbacks;

public interface SignInClientInterface extends Api.Client {
    void setResultCallback(SignInCallbacks resultCallback);

    void saveDefaultAccount(IAccountAccessor accountAccessor, boolean isInteractive);

    void revokeAccess();

    void clearCachedSession();
}
