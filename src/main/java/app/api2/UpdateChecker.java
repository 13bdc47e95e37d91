/*
 * Checks on a background thread whether a newer build is published and, if so, offers on the UI
 * thread to open a store page. checkForUpdate starts the thread, and compareVersions first stores
 * the installed versionCode in static state. fetchLatestVersionCode then downloads a JSON
 * document, stores the latest code and store link, and applies optional config flags.
 * showUpdateDialog reads storeLink, so it relies on the fetch having run first.
 */
package app.api2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalritra.ixsavex.Activities.MenuActivity;
import com.zalritra.ixsavex.R;

import app.helpers.AppHelper;
import app.ui2.AppConstants;
import app.ui2.GameSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import dialogs.AlertDialogBuilder;

import org.json.JSONObject;

public class UpdateChecker {

    /**
     * currentVersionCode must be set before the fetch, because a failed fetch returns it, and
     * equal codes never show the dialog.
     */
    private static int currentVersionCode, latestVersionCode;
    private static String storeLink;

    static String getStoreLink() {
        return storeLink;
    }

    //check for update
    public static void checkForUpdate(final Activity activity) {
        new Thread(() -> compareVersions(activity)).start();
    }

    private static int fetchLatestVersionCode(Activity activity) {
        try {
            URL url = new URL("http://servers.example:280/cl_ver");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(500);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader =
                    new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                conn.disconnect();
            }
            JSONObject root = new JSONObject(sb.toString());
            JSONObject parent;
            // AppHelper.enabled picks the "testVersion" entry under "versions" instead of "gp"; a
            // missing key throws, and the catch below returns the installed code.
            if (AppHelper.enabled) {
                parent = root.getJSONObject("versions").getJSONObject("testVersion");
            } else {
                parent = root.getJSONObject("versions").getJSONObject("gp");
            }
            // A missing "versionCode" yields 0, so no update is offered for any positive installed
            // code.
            latestVersionCode = parent.optInt("versionCode", 0);
            storeLink = parent.optString("link", "");
            // Each config key is applied on its own: the presence of "dc" turns sound on,
            // "adsFreeTime" goes to AdsHelper, and a true "hexaFullScreenAds" starts pulsing two
            // menu icons only when the activity is a MenuActivity.
            if (parent.has("config")) {
                JSONObject config = parent.getJSONObject("config");
                if (config.has("dc"))
                    GameSettings.soundEnabled = true;
                if (config.has("adsFreeTime")) {
                    ads.AdsHelper.setAdsFreeTime(config.getInt("adsFreeTime"));
                }
                if (config.optBoolean("hexaFullScreenAds", false) && activity instanceof MenuActivity) {
                    ImageView ivHexa = ((MenuActivity) activity).ivHexa;
                    ImageView ivSnake = ((MenuActivity) activity).ivSnake;
                    // post runs the animation on the view's UI thread, since this method runs on
                    // the worker thread.
                    ivHexa.post(() -> animateButtons(activity, ivHexa, ivSnake));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the installed code is returned, so the caller's strict less-than test
            // is false and no dialog appears.
            return currentVersionCode;
        }
        return latestVersionCode;
    }

    private static void compareVersions(Activity activity) {
        try {
            PackageInfo packageInfo;
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
            // For example, installed 41 and fetched 42 shows the dialog; 42 and 42 does not.
            if (currentVersionCode < fetchLatestVersionCode(activity))
                showUpdateDialog(activity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void animateButtons(final Activity activity, ImageView hexaButton, ImageView snakeButton) {
        pulseView(activity, hexaButton);
        pulseView(activity, snakeButton);
    }

    private static void showUpdateDialog(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //do not show dialog if activity has finished
                if (activity.isFinishing()) return;
                AlertDialogBuilder builder = new AlertDialogBuilder(activity, 3);
                builder.setTitle(activity.getString(R.string.update_title));
                // Only a store page is opened; any other link gives the app's own store page.
                if (storeLink == null || !storeLink.startsWith(AppConstants.StoreLinks.storeUrlPrefix)) {
                    // Overwriting the shared field means the confirm handler, which reads
                    // getStoreLink only when clicked, opens the corrected link.
                    storeLink = AppConstants.StoreLinks.storeUrlPrefix + activity.getPackageName();
                }
                builder.setMessage(activity.getString(R.string.update_message));
                builder.setConfirmButton(activity.getString(R.string.ok), new AlertDialogBuilder.ButtonListener() {

                    @Override
                    public void onClick(AlertDialogBuilder dialog) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink()));
                        activity.startActivity(i);
                        dialog.dismiss();
                    }
                });

                builder.setCancelButton(activity.getString(R.string.cancel), null);

                builder.show();
            }
        });

    }

    /**
     * Makes the view visible and attaches the pulse animation with 800 ms cycles that repeat
     * without end.
     */
    private static void pulseView(Activity activity, ImageView view) {
        view.setVisibility(View.VISIBLE);
        Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.pulse);
        pulse.setDuration(800);
        pulse.setRepeatCount(Animation.INFINITE);

        view.setAnimation(pulse);

        view.animate();
    }

}
