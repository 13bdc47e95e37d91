/*
 * Tests whether incoming pushes turn into notifications, depending on the saved settings. push
 * builds a message intent with title, alert and a "custom" JSON holding a unique id "i" and a
 * payload "a" with the type and a push token, and hands it straight to
 * FCMBroadcastReceiver.onReceive. shown compares the notification count of the shadow
 * NotificationManager before and after. settings commits the preference keys and reloads them into
 * AppController.
 */
package com.zalritra.ixsavex.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.FCMBroadcastReceiver;
import com.zalritra.ixsavex.Activities.RelationsTest;
import com.zalritra.ixsavex.AppController;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class OSNotificationExtenderTest {

    @Rule
    public Servers servers = Servers.api();

    /**
     * The counter gives each push its own id and token, and after a push it tells which token was
     * sent last.
     */
    private int pushes;

    private int shownCount() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    private void push(int type) throws Exception {
        JSONObject custom = new JSONObject().put("i", "n" + (++pushes))
                .put("a", new JSONObject().put("type", type).put("push_token", "ptoken-" + pushes));
        Intent intent = new Intent().putExtra("title", "t").putExtra("alert", "a").putExtra("custom", custom.toString());
        new FCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private boolean shown(int type) throws Exception {
        int before = shownCount();
        push(type);
        // Only a notification posted during onReceive or its main-thread work is counted. The
        // smart push is shown later, so its test waits instead.
        return shownCount() > before;
    }

    private static void settings(boolean notifications, boolean friendRequest) {
        // joinServer and friendAccepted are always on here; only the master switch and
        // friendRequest change between calls.
        AppController.getPreferences().edit().putBoolean("notifications.enabled", notifications)
                .putBoolean("joinServer", true).putBoolean("friendRequest", friendRequest).putBoolean("friendAccepted", true).commit();
        // Without this reload, AppController would keep the settings it read before the commit.
        AppController.loadSettings();
    }

    /** Types 1-3 follow the saved notification settings, other types always show. */
    @Test
    public void typesFollowSettings() throws Exception {
        settings(true, false);
        assertTrue(shown(1));
        // Type 2 is hidden because friendRequest is off.
        assertFalse(shown(2));
        assertTrue(shown(3));
        assertTrue(shown(0));

        settings(false, true);
        // With notifications.enabled off, type 1 is hidden even though joinServer is on.
        assertFalse(shown(1));
        assertFalse(shown(2));
        assertTrue(shown(7));
    }

    /** A smart push posts its token to the API and is shown once that answers, whatever the settings. */
    @Test
    public void smartPushPostsTokenThenShows() throws Exception {
        // A logged-in user is needed, because the token is posted to user 1's record.
        RelationsTest.logIn(1);
        settings(false, false);
        int before = shownCount();
        push(4);
        Servers.waitUntil(() -> shownCount() > before, 5000);
        // pushes still holds the number used in the last push, so this is the token that push
        // carried.
        assertEquals("ptoken-" + pushes, servers.api.user(1).getString("push_token"));
    }
}
