/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook.login;

/** The app reads the token from AccessToken.getCurrentAccessToken(), so the result carries nothing. */
public final class LoginResult {
}
