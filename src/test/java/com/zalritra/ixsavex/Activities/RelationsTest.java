/*
 * Tests the friends and requests tabs, starting a game from the friends list, and the tops
 * screen's rows and info dialog, all as user 1. logIn is public and static so the other activity
 * tests log in the same way: it clears the flag, logs in with that user's token and waits for that
 * profile. Pages are read from the pager's FragmentPagerAdapter, list positions are found by
 * player rank, which holds the user id, and friendship is checked in user 1's stored friends array
 * on the server.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.api2.ApiRequests;
import app.fragments.FriendListFragment;
import app.interfaces.Explainable;
import app.server.PlayerProfile;
import app.ui.TopScoresAdapter;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    @Rule
    public Servers servers = Servers.api();

    public static void logIn(int userId) {
        // Clearing the flag first makes the wait need this login to finish, not an earlier one.
        AppController.isLoggedIn = false;
        ApiRequests.login("fb-token-" + userId, LoginType.FB);
        Servers.waitUntil(() -> AppController.isLoggedIn && AppController.currentUser.getRank() == userId, 5000);
    }

    private static ListView list(androidx.viewpager.widget.ViewPager pager, int page) {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment.getView().findViewById(R.id.listView);
    }

    private static int position(ListView list, int userId) {
        // Returns -1 both before the adapter is set and when the user is absent, so waits can poll
        // it while the list is still loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((PlayerProfile) list.getAdapter().getItem(i)).getRank() == userId) {
                return i;
            }
        }
        return -1;
    }

    private boolean storedFriend(int userId) {
        try {
            // Word boundaries match the id as a whole number in the JSON text, so 4 does not match
            // 14 or 40; checked exceptions are rethrown unchecked so the method fits inside the
            // wait conditions.
            return servers.api.user(1).getJSONArray("friends").toString().matches(".*\\b" + userId + "\\b.*");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepting on the requests tab stores the friend and the friends tab shows it when shown again; removing drops it. */
    @Test
    public void acceptAndRemoveChangeStandInAndLists() {
        logIn(1);
        RelationsActivity activity = Robolectric.buildActivity(RelationsActivity.class).setup().get();
        // With the requests page shown, user 4 must be the first request and user 3 already a
        // friend before anything is clicked.
        activity.pager.setCurrentItem(1);
        ListView friends = list(activity.pager, 0), requests = list(activity.pager, 1);
        Servers.waitUntil(() -> position(requests, 4) == 0 && position(friends, 3) >= 0, 5000);

        requests.performItemClick(null, 0, 0);
        // Item 0 of the options dialog accepts the request; the wait needs both the stored friend
        // and the request gone from its list.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Servers.waitUntil(() -> storedFriend(4) && position(requests, 4) == -1, 5000);
        // The friends list is not refreshed until its page is shown again.
        assertEquals(-1, position(friends, 4));
        activity.pager.setCurrentItem(0);
        Servers.waitUntil(() -> position(friends, 4) >= 0, 5000);

        friends.performItemClick(null, position(friends, 3), 0);
        // Item 2 of the friend's options removes the friend; user 4, accepted above, must stay
        // stored.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        Servers.waitUntil(() -> !storedFriend(3) && position(friends, 3) == -1, 5000);
        assertTrue(storedFriend(4));
    }

    /** Starting from the friends list on an address without a port opens the blob game, not the snake match. */
    @Test
    public void startOnAddressWithoutPortOpensBlobGame() {
        logIn(1);
        RelationsActivity activity = Robolectric.buildActivity(RelationsActivity.class).setup().get();
        AppController.serverAddress = "arena.example";
        ((FriendListFragment) ((FragmentPagerAdapter) activity.pager.getAdapter()).getItem(0)).startGame();
        // startGame starts GameActivity directly from the activity hosting the fragment.
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The weekly top: the leader's row with score and reward, and the info with the time left. */
    @Test
    public void weeklyTopShowsLeaderRowAndTimeLeft() {
        logIn(1);
        TopsActivity activity = Robolectric.buildActivity(TopsActivity.class).setup().get();
        ListView week = list(activity.pager, 1);
        Servers.waitUntil(() -> week.getAdapter() != null && week.getAdapter().getCount() > 0, 5000);

        // The row is built straight from the adapter: the leader's score shows with a space
        // between thousands and the reward shortened to +5k.
        View row = week.getAdapter().getView(0, null, week);
        assertEquals("Tess Tuber", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("15 000", ((TextView) row.findViewById(R.id.score)).getText().toString());
        assertEquals("+5k", ((TextView) row.findViewById(R.id.skin_cost)).getText().toString());
        ((Explainable) ((FragmentPagerAdapter) activity.pager.getAdapter()).getItem(1)).showInfo();
        TextView title = ShadowAlertDialog.getLatestDialog().findViewById(R.id.title_text);
        // The title must be the time-left string, a space and a number; the text is passed as the
        // failure message.
        assertTrue(title.getText().toString(), title.getText().toString().matches(activity.getString(R.string.time_left) + " \\d+.*"));
    }

    /**
     * A top of 100 players and the player below it: a reward that is not whole thousands shows in
     * full, and the player's own rating has the usual number size.
     */
    @Test
    public void topRowsShowOddRewardsAndOwnRatingReadably() {
        logIn(1);
        TopsActivity activity = Robolectric.buildActivity(TopsActivity.class).setup().get();
        ArrayList<PlayerProfile> users = new ArrayList<>();
        // 101 players: indexes 0 to 99 get ranks 100 to 199, index 100 is the player's own entry
        // with rank 1, and rank texts count down from 1000.
        for (int i = 0; i <= 100; i++) {
            PlayerProfile user = new PlayerProfile();
            user.setRank(i < 100 ? 100 + i : 1);
            user.rankText = String.valueOf(1000 - i);
            users.add(user);
        }
        // 1500 is not whole thousands, so it must show as +1500 rather than shortened like +5k.
        users.get(0).rewardValue = 1500;
        users.get(100).ratingsByMode.put(GameMode.FFA, 150);
        ListView list = new ListView(activity);
        TopScoresAdapter adapter = new TopScoresAdapter(activity, users, GameMode.FFA);

        // The first row's number size is the reference; row 100 is built reusing that row's view
        // and must show the own rating 150 at the same size.
        View first = adapter.getView(0, null, list);
        assertEquals("+1500", ((TextView) first.findViewById(R.id.skin_cost)).getText().toString());
        float usual = ((TextView) first.findViewById(R.id.number)).getTextSize();
        TextView own = adapter.getView(100, first, list).findViewById(R.id.number);
        assertEquals("150", own.getText().toString());
        assertEquals(usual, own.getTextSize(), 0);
    }
}
