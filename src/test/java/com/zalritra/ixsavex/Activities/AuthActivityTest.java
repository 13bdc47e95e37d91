/*
 * Runs the sign-in screen through a Facebook sign-in, a logout and a Google sign-in, and checks
 * that an expired token found by the screen's own load logs out without leaving it. Each sign-in
 * library activity is built by Robolectric from the screen's request intent, confirmed with its
 * positive button, and its result is fed back to AuthActivity. Which profile is loaded is read
 * from the screen's texts and from the progress view's level field.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import app.api2.ApiJsonRequest;
import app.server.PlayerProfile;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Rule
    public Servers servers = Servers.api();

    private ActivityController<AuthActivity> auth;

    /** Picks Facebook (0) or Google (1) in the chooser and confirms the stand-in's account. */
    private void signIn(int option, Class<? extends Activity> standIn) {
        // The login button opens a chooser dialog; clicking item option starts that provider's
        // activity for a result.
        auth.get().findViewById(R.id.btn_fb_login).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        ShadowActivity.IntentForResult request = shadowOf(auth.get()).getNextStartedActivityForResult();
        Activity signInActivity = Robolectric.buildActivity(standIn, request.intent).setup().get();
        signInActivity.findViewById(android.R.id.button1).performClick();
        // Pausing and resuming after the result is delivered also runs onResume's sign-in.
        shadowOf(auth.get()).receiveResult(request.intent, shadowOf(signInActivity).getResultCode(), shadowOf(signInActivity).getResultIntent());
        auth.pause().resume();
    }

    private String text(int id) {
        return ((TextView) auth.get().findViewById(id)).getText().toString();
    }

    private void assertProfile(String name, int id, int level) {
        // Both the sign-in callback and onResume sign in; waits for every answer, so none lands after a logout.
        Servers.waitUntil(() -> text(R.id.tv_user_id).equals("ID: " + id)
                && ((Set<?>) ReflectionHelpers.getField(AppController.getRequestQueue(), "mCurrentRequests")).isEmpty(), 5000);
        assertEquals(name, text(R.id.user_name));
        // The level is read by reflection from the progress view's level field; user 1 is level 12
        // and user 2 level 7.
        assertEquals(level, (int) ReflectionHelpers.getField(auth.get().findViewById(R.id.exp_progress), "level"));
        assertEquals(auth.get().getString(R.string.com_facebook_loginview_log_out_button), text(R.id.btn_fb_login));
    }

    @Test
    public void facebookLoginLogoutThenGoogleLogin() {
        // Login state is cleared so the screen opens logged out and the first click on the login
        // button offers the chooser.
        AppController.isLoggedIn = false;
        AppController.loginType = LoginType.NO_LOGIN;
        AppController.currentUser = new PlayerProfile();
        ApiJsonRequest.authToken = null;
        ReflectionHelpers.setStaticField(AppController.class, "requestQueue", null); // none left by other tests
        auth = Robolectric.buildActivity(AuthActivity.class).setup();

        signIn(0, FacebookActivity.class);
        assertProfile("Alex Fisher", 1, 12);

        // While logged in, the same button logs out: the flag clears, the id shows as a dash and
        // the button shows the log-in text again.
        auth.get().findViewById(R.id.btn_fb_login).performClick();
        assertFalse(AppController.isLoggedIn);
        assertEquals("ID: -", text(R.id.tv_user_id));
        assertEquals(auth.get().getString(R.string.com_facebook_loginview_log_in_button), text(R.id.btn_fb_login));

        signIn(1, SignInHubActivity.class);
        assertProfile("Gina Garcia", 2, 7);
    }

    /** A token found expired by the profile screen's own load leaves that one screen, logged out. */
    @Test
    public void expiredTokenOnProfileScreenLogsOutInPlace() {
        // Logging in first makes the screen load the profile when it opens; with the token then
        // set to expired, that load fails and logs out.
        RelationsTest.logIn(1);
        ApiJsonRequest.authToken = "expired";
        auth = Robolectric.buildActivity(AuthActivity.class).setup();

        Servers.waitUntil(() -> !AppController.isLoggedIn, 5000);
        // No activity is started: this screen stays open and shows itself logged out, unlike the
        // quests screen, which starts AuthActivity.
        assertNull(shadowOf(auth.get()).getNextStartedActivity());
        assertEquals("ID: -", text(R.id.tv_user_id));
        assertEquals(auth.get().getString(R.string.com_facebook_loginview_log_in_button), text(R.id.btn_fb_login));
    }
}
