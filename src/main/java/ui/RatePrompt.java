package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalritra.ixsavex.R;

import app.ui2.AppConstants;

/**
 * The rating prompt: after a number of days and launches it asks the player to rate the game in
 * the store. "Later" asks again after the same wait; rating ends the asking.
 */
public class RatePrompt {

    private static Limit limit = new Limit(3, 8);

    /** The wait before asking: days since counting began, and launches counted. */
    public static class Limit {
        final int days;
        final int launches;

        public Limit(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void setLimit(Limit value) {
        limit = value;
    }

    /** Counts one launch of the app and asks for a rating when it is due. */
    public static void onLaunch(Activity activity) {
        if (activity.getSharedPreferences(LaunchPrompt.PREFS, Context.MODE_PRIVATE).getBoolean("rated", false)) {
            return;
        }
        if (LaunchPrompt.isDue(activity, "rate", limit.days, limit.launches)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate, (dialog, which) -> openStore(activity))
                    .setNegativeButton(R.string.later, null)
                    .show();
        }
    }

    private static void openStore(Activity activity) {
        activity.getSharedPreferences(LaunchPrompt.PREFS, Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AppConstants.StoreLinks.storeUrlPrefix + activity.getPackageName())));
    }
}
