/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
