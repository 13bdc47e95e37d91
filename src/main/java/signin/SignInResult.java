/*
 * Carries the outcome of a sign-in as a Play services Result: the Status and a
 * GoogleSignInAccount, which may be null.
 */
package signin;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class SignInResult implements Result {

    private com.google.android.gms.auth.api.signin.GoogleSignInAccount signInAccount;
    private Status status;

    /**
     * Delegates to the Status, so a result built with a null status throws NullPointerException
     * here.
     */
    public boolean isSuccess() {
        return status.isSuccess();
    }

    public SignInResult(GoogleSignInAccount signInAccount, @RecentlyNonNull Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }


    @RecentlyNullable
    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
