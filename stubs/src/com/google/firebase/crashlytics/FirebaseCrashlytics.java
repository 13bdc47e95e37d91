// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
// served here: only the calls the app makes. Crash reports are not sent anywhere, so the user id
// they would carry is not kept.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
    }
}
