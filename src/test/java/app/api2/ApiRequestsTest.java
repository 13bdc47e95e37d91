/*
 * Exercises the API request layer against the game server rule: logging in and loading the
 * player's profile, date parsing on two threads at once, and how an expired token, too few coins
 * and an account busy on another device change the app's static login state and the screen shown.
 * The @Before method resets the static login flag, profile and auth token that every request
 * shares, so each test starts logged out. Answers arrive asynchronously, so tests poll that static
 * state with Servers.waitUntil instead of asserting at once.
 */
package app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.zalritra.ixsavex.Activities.AuthActivity;
import com.zalritra.ixsavex.Activities.BuyCoinsActivity;
import com.zalritra.ixsavex.Activities.QuestsActivity;
import com.zalritra.ixsavex.Activities.ShopActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.server.PlayerProfile;
import ixsavex.render.Config;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    @Rule
    public Servers servers = Servers.withGame();

    @Before
    public void loggedOut() {
        // These fields are static and shared by every test, so a profile or token left by an
        // earlier test could otherwise satisfy a later wait at once.
        AppController.isLoggedIn = false;
        AppController.currentUser = new PlayerProfile();
        ApiJsonRequest.authToken = null;
    }

    private void logIn(int userId) {
        ApiRequests.login("fb-token-" + userId, LoginType.FB);
        // The loaded profile's rank equals the user id, so this waits for that user's profile
        // rather than for any completed login.
        Servers.waitUntil(() -> AppController.currentUser.getRank() == userId, 5000);
    }

    /** Server dates parsed on two threads at once each come out as sent. */
    @Test
    public void datesParsedOnTwoThreadsAtOnceStayRight() throws Exception {
        // Each of the two tasks compares 5000 parses of its own date with the value parsed once on
        // this thread, so parsing on both threads at the same time is checked against a known
        // answer.
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<Boolean>> results = new ArrayList<>();
        for (String date : new String[] {"2024-05-01 18:20:00", "2023-02-11 10:00:00"}) {
            long expected = ResponseParser.parseDate(date).getTime();
            results.add(threads.submit(() -> {
                for (int i = 0; i < 5000; i++) {
                    if (ResponseParser.parseDate(date).getTime() != expected) return false;
                }
                return true;
            }));
        }
        // shutdown still lets the submitted tasks finish; result.get() below blocks until each one
        // ends and rethrows any exception it threw.
        threads.shutdown();
        for (Future<Boolean> result : results) {
            assertTrue(result.get());
        }
    }

    @Test
    public void loginThenMyInfoFillsCurrentUser() {
        ApiRequests.login("fb-token-1", LoginType.FB);
        // loadMyInfo runs only after login has set the flag; its callback sets a one-element
        // array, a holder the lambda is allowed to change.
        Servers.waitUntil(() -> AppController.isLoggedIn, 5000);
        boolean[] loaded = {false};
        ApiRequests.loadMyInfo(msg -> loaded[0] = true);
        Servers.waitUntil(() -> loaded[0], 5000);

        PlayerProfile user = AppController.currentUser;
        assertEquals("Alex", user.name);
        assertEquals(1, user.getRank());
        assertEquals(1500, user.getScore());
        assertEquals(12, user.stats.getLevel());
    }

    @Test
    public void expiredTokenSendsScreenToLogin() {
        // The app is marked logged in with a token the server treats as expired; opening the
        // quests screen sends a request whose failure logs out and starts AuthActivity from that
        // screen.
        AppController.isLoggedIn = true;
        AppController.onLoggedIn();
        ApiJsonRequest.authToken = "expired";
        Activity quests = Robolectric.buildActivity(QuestsActivity.class).setup().get();

        Servers.waitUntil(() -> !AppController.isLoggedIn, 5000);
        assertEquals(AuthActivity.class.getName(), shadowOf(quests).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notEnoughCoinsOpensBuyCoins() throws Exception {
        logIn(5);
        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Any activity started while the shop opens is taken off here, so the next one checked is
        // the one the failed purchase starts.
        shadowOf(shop).getNextStartedActivity();
        boolean[] bought = {false};
        // User 5 holds 50 coins, too few for item 106: the failure shows a toast and opens
        // BuyCoinsActivity, the callback never runs, and the stored balance stays 50.
        ApiRequests.buyItem(106, msg -> bought[0] = true);

        Servers.waitUntil(() -> shadowOf(shop).peekNextStartedActivity() != null, 5000);
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(bought[0]);
        assertEquals(50, servers.api.user(5).getInt("coins"));
    }

    @Test
    public void accountBusyClosesGame() throws Exception {
        // The device id is set, and user 3's record gets a presence from another device id stamped
        // now, so the account counts as active elsewhere.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        servers.api.user(3).put("presence", new JSONObject().put("aid", "other device").put("at", System.currentTimeMillis()));
        logIn(3);
        AppController.serverAddress = "127.0.0.1:9001";
        // The game connects to the local game server at once instead of after a delay; the busy
        // answer then finishes the activity within eight seconds.
        Config.delayedConnect = false;
        SnakeGameActivity game = Robolectric.buildActivity(SnakeGameActivity.class).setup().get();

        Servers.waitUntil(game::isFinishing, 8000);
    }
}
