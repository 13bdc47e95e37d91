/*
 * Tests the player profile screen against the API of the Servers rule. open starts
 * UserInfoActivity with the player id in the "id" extra, and text reads a TextView's content. One
 * test logs in, opens another player's profile, waits for it to load and sends a friend request
 * that the server records. Another opens an id the server lacks and expects the not-found message.
 * The last calls UserBadges.setupRoleBadge directly on plain views.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.ErrorCode;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api2.ApiRequests;
import app.server.PlayerProfile;
import app.ui2.UserBadges;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public Servers servers = Servers.api();

    private UserInfoActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    private static String text(UserInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPlayerAndSendsFriendRequest() throws Exception {
        // Clearing the flag makes this login start anew; the wait then checks the logged-in user's
        // rank against 1.
        AppController.isLoggedIn = false;
        ApiRequests.login("fb-token-1", LoginType.FB);
        Servers.waitUntil(() -> AppController.currentUser.getRank() == 1, 5000);

        UserInfoActivity info = open(4);
        // The profile loads asynchronously, and ll_profile only becomes visible once the answer
        // has been shown.
        Servers.waitUntil(() -> info.findViewById(R.id.ll_profile).getVisibility() == View.VISIBLE, 5000);
        assertEquals("Dana Lee", text(info, R.id.user_name));
        // The expected level text is built from the user_level format with 4, the level the server
        // returns for this player.
        assertEquals(info.getString(R.string.user_level, 4), text(info, R.id.tv_level));

        info.findViewById(R.id.btn_add_friend).performClick();
        // The button turns disabled once the request has gone through. The server then lists user
        // 1, the logged-in user, first among user 4's requests.
        Servers.waitUntil(() -> !info.findViewById(R.id.btn_add_friend).isEnabled(), 5000);
        assertEquals(1, servers.api.user(4).getJSONArray("requests").getInt(0));
    }

    @Test
    public void unknownIdShowsNotFound() {
        UserInfoActivity info = open(999);
        // The status view appears for the error, and its text must equal the USER_NOT_FOUND
        // description while the profile stays hidden.
        Servers.waitUntil(() -> info.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE, 5000);
        assertEquals(ErrorCode.USER_NOT_FOUND.getDescription(), text(info, R.id.tv_status));
        assertTrue(info.findViewById(R.id.ll_profile).getVisibility() != View.VISIBLE);
    }

    /** The YouTube button shown for a youtuber is hidden when the same views then show another player. */
    @Test
    public void youtubeButtonGoesWithTheYoutuber() {
        boolean[] loaded = new boolean[1];
        // The YOUTUBE skin category is loaded and waited for before setupRoleBadge runs. A profile
        // with rank 6 then shows the YouTube button.
        ApiRequests.loadSkins(null, SkinCategory.YOUTUBE, msg -> loaded[0] = true);
        Servers.waitUntil(() -> loaded[0], 5000);
        Button youtube = new Button(RuntimeEnvironment.getApplication());
        ImageView badge = new ImageView(RuntimeEnvironment.getApplication());
        PlayerProfile youtuber = new PlayerProfile();
        youtuber.setRank(6);
        UserBadges.setupRoleBadge(RuntimeEnvironment.getApplication(), youtube, badge, youtuber);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        // The same button and badge are reused with a blank profile, so the call itself has to
        // hide the button that it showed before.
        UserBadges.setupRoleBadge(RuntimeEnvironment.getApplication(), youtube, badge, new PlayerProfile());
        assertEquals(View.GONE, youtube.getVisibility());
    }
}
