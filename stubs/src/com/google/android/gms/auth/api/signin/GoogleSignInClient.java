/*
 * Stand-in for Google Sign-In of play-services-auth (com.google.android.gms.auth.api.signin), which
 * cannot sign in without Google Play services. Only the members the app calls, under their real
 * names; sign-ins are for accounts of the stand-in API server (ID token "gp-token-<user id>"), see
 * internal.SignInHubActivity.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    /** No account is remembered between sign-ins here, so there is nothing to forget. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
