/*
 * Pushes the logged-in player's profile values to the push-notification service as tags and sets
 * the crash reporter's user id to the player's rank. It also deletes those tags again once the
 * player is logged out. The tagsSent flag lets sendUserTags push tags at most once until
 * clearUserTags resets it, so clearUserTags has to run after a logout before a new player's tags
 * can go out.
 */
package app.ui2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalritra.ixsavex.AppController;
import com.onesignal.OneSignal;

import app.helpers.AppHelper;

import java.util.Arrays;

import org.json.JSONObject;

import app.server.PlayerProfile;

public class Analytics {
    private static boolean tagsSent;

    public static void clearUserTags() {
        // Tags are deleted only when the player is logged out; while logged in the method returns
        // at once and tagsSent stays set.
        if (AppController.isLoggedIn) return;
        OneSignal.deleteTags(Arrays.asList(
                "user_id",
                "game_time",
                "lvl",
                "role",
                "first_name",
                "test"
        ), new OneSignal.ChangeTagsUpdateHandler() {
            @Override
            public void onSuccess(JSONObject tags) {
            }

            @Override
            public void onFailure(OneSignal.SendTagsError error) {
            }
        });
        // The flag is reset without waiting for the delete result, since both result handlers are
        // empty.
        tagsSent = false;
    }

    public static void setCrashUser() {
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(AppController.currentUser.getRank()));
    }

    public static void sendUserTags() {
        if (!tagsSent) {
            PlayerProfile player = AppController.currentUser;
            OneSignal.sendTag("user_id", String.valueOf(player.getRank()));
            OneSignal.sendTag("game_time", String.valueOf(player.gameTime));
            OneSignal.sendTag("lvl", String.valueOf(player.stats.getLevel()));
            OneSignal.sendTag("role", String.valueOf(player.role.getId()));
            OneSignal.sendTag("first_name", player.name);
            // Region and store type are sent as the lowercased string form of their values.
            OneSignal.sendTag("region", GameSettings.serverRegion.toString().toLowerCase());
            OneSignal.sendTag("market", AppHelper.getStoreType().toString().toLowerCase());
            tagsSent = true;
        }
    }
}
