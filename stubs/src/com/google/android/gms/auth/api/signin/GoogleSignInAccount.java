/*
 * Stand-in for Google Sign-In of play-services-auth (com.google.android.gms.auth.api.signin), which
 * cannot sign in without Google Play services. Only the members the app calls, under their real
 * names; sign-ins are for accounts of the stand-in API server (ID token "gp-token-<user id>"), see
 * internal.SignInHubActivity.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
