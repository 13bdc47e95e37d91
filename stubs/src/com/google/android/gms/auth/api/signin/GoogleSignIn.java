/*
 * Stand-in for Google Sign-In of play-services-auth (com.google.android.gms.auth.api.signin), which
 * cannot sign in without Google Play services. Only the members the app calls, under their real
 * names; sign-ins are for accounts of the stand-in API server (ID token "gp-token-<user id>"), see
 * internal.SignInHubActivity.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String userId = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_USER_ID);
        if (userId == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount("gp-token-" + userId));
    }
}
