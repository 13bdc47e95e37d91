package app.base;

import android.content.Intent;

/**
 * The activity in front, as AppController hands it to code that has no activity of its own.
 */
public interface CurrentActivity {

    /** The API said the login token has expired. */
    void onTokenExpired();

    void startActivity(Intent intent);
}
