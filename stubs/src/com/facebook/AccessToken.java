/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
