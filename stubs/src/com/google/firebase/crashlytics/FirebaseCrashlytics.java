// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
// served here: only the calls the app makes. Crash reports are not sent anywhere; the user id
// the app sets is kept so that it can be read back.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public String getUserId() {
        return userId;
    }
}
