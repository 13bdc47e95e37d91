/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
