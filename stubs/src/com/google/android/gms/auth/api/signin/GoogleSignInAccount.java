/*
 * Stand-in for Google Sign-In of play-services-auth (com.google.android.gms.auth.api.signin), which
 * cannot sign in without Google Play services. Only the members the app calls, under their real
 * names; sign-ins are for accounts of the stand-in API server (ID token "gp-token-<user id>"), see
 * internal.SignInHubActivity.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
