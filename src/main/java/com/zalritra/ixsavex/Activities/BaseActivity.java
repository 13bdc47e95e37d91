package com.zalritra.ixsavex.Activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.api2.ApiJsonRequest;
import app.base.CurrentActivity;
import app.ui2.GameSettings;

/**
 * Base of the app's screens: a FragmentActivity on the platform action bar (the screens switch to
 * the Holo themes with setTheme), with a background image behind the screen's own layout, an "up"
 * home button, and the hook through which the API layer reaches the screen in front.
 */
public class BaseActivity extends FragmentActivity implements CurrentActivity {

    /** The image behind the screen's layout; made by setContentView. */
    protected ImageView backgroundView;
    /** The background picked by applyTheme for the theme in use and the orientation. */
    protected int backgroundRes = R.drawable.bg_screen_light;

    /**
     * Puts the layout over a full-size background image and shows the home button as "up".
     */
    @Override
    public void setContentView(int layoutResID) {
        FrameLayout root = new FrameLayout(this);
        backgroundView = new ImageView(this);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Picks the background for the dark or light theme and the current orientation; called again
     * after a rotation, then updateBackground shows it.
     */
    public void applyTheme() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (GameSettings.darkDialogs) {
            backgroundRes = landscape ? R.drawable.bg_screen_dark_land : R.drawable.bg_screen_dark;
        } else {
            backgroundRes = landscape ? R.drawable.bg_screen_light_land : R.drawable.bg_screen_light;
        }
    }

    public void updateBackground() {
        backgroundView.setImageResource(backgroundRes);
    }

    /** For screens that must be left by their own actions only. */
    public void hideHomeButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.setActivityVisible(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.setActivityVisible(false, this);
    }

    /**
     * The server no longer takes the login token: the user is logged out and sent to the login
     * screen.
     */
    @Override
    public void onTokenExpired() {
        AppController.isLoggedIn = false;
        ApiJsonRequest.authToken = null;
        startActivity(new Intent(this, AuthActivity.class));
    }
}
