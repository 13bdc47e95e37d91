/*
 * Shows the current player's profile and lets the user log in with Facebook or Google or log out.
 * The login button opens a two-item chooser, and onLoginOptionSelected creates the matching auth
 * helper with a callback. onActivityResult hands the provider's result to the helper picked by
 * selectedLoginType, and a token that arrives is stored and later sent through ApiRequests. Fresh
 * profile data comes back as a UserInfoUpdatedEvent, which is received only between onStart and
 * onStop and redraws the views. Session state is shared through static AppController fields;
 * logout clears them and resets the screen.
 */
package com.zalritra.ixsavex.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.ExperienceView;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.R;
import com.squareup.picasso.Picasso;

import e9.FacebookAuth;
import e9.FacebookLoginResult;
import e9.GoogleAuth;
import e9.GoogleLoginResult;

import app.helpers.TextUtil;

import events.UserInfoUpdatedEvent;

import dialogs.AlertDialogBuilder;
import widgets.TouchEffects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.server.PlayerProfile;

import app.api2.ApiJsonRequest;
import app.api2.ApiRequests;

import app.ui2.Analytics;
import app.ui2.NumberFormatter;
import app.ui2.GameSettings;
import app.ui2.UserBadges;

public class AuthActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_close)
    Button btnClose;
    @BindView(R.id.btn_fb_login)
    Button btnLogin;
    @BindView(R.id.exp_progress)
    ExperienceView expView;
    @BindView(R.id.my_user_info_icon)
    ImageView ivMyUserInfoIcon;
    @BindView(R.id.profilePicture)
    ImageView ivProfilePictureView;
    @BindView(R.id.iv_role_mark)
    ImageView ivUserRoleMark;
    @BindView(R.id.iv_vip_mark)
    ImageView ivVipMark;
    private FacebookAuth facebookAuthHelper;
    private GoogleAuth googleAuthHelper;
    @BindView(R.id.tv_user_id)
    TextView tvUserID;
    @BindView(R.id.user_name)
    TextView tvUserName;
    @BindView(R.id.update_indicator)
    View updateIndicator;
    /**
     * Empty means there is no token yet; loadUserData does nothing while it is empty.
     */
    private String token = "";
    /**
     * Provider that issued token, passed with it to ApiRequests.login.
     */
    private LoginType loginType = LoginType.NO_LOGIN;
    /**
     * Set by the chooser and read by onActivityResult: FB routes results to the Facebook helper,
     * and any other value, including NO_LOGIN, routes them to the Google helper.
     */
    private LoginType selectedLoginType = LoginType.NO_LOGIN;

    /**
     * Signs out of both provider SDKs first, then clears the shared session in AppController and
     * the API auth token, and finally resets the views. Each helper is null-checked because it
     * exists only after the user picked that provider in the chooser.
     */
    private void logout() {
        LoginManager.getInstance().logOut();
        FacebookAuth facebookAuth = this.facebookAuthHelper;
        if (facebookAuth != null) {
            facebookAuth.logOut();
        }
        GoogleAuth googleAuth = this.googleAuthHelper;
        if (googleAuth != null) {
            googleAuth.logOut();
        }
        System.out.println("LOGOUT");
        this.token = "";
        AppController.isLoggedIn = false;
        AppController.loginType = LoginType.NO_LOGIN;
        // A fresh empty profile rather than null, because refreshUserViews and onClick call
        // methods on currentUser without a null check.
        AppController.currentUser = new PlayerProfile();
        AppController.ownedItems.clear();
        AppController.friends.clear();
        AppController.quests.clear();
        this.expView.updateExperience(false);
        // Dimmed alpha marks the logged-out state, the same value onCreate uses when there is no
        // login.
        this.expView.setAlpha(0.6f);
        // INVISIBLE, so the badges keep their layout space.
        this.ivUserRoleMark.setVisibility(View.INVISIBLE);
        this.ivVipMark.setVisibility(View.INVISIBLE);
        GameSettings.defaultSkinName = null;
        ApiJsonRequest.authToken = null;
        // Runs only after currentUser has been replaced, so the change it reports is the empty
        // profile.
        AppController.onProfileChanged();
        resetUserViews();
        Analytics.clearUserTags();
    }

    /**
     * On this screen an expired token logs out in place: the screen shows the logged-out state
     * instead of opening a second login screen over itself.
     */
    @Override
    public void onTokenExpired() {
        logout();
    }

    private static void ignoreClick(View view) {
    }

    /**
     * Item order matters: onLoginOptionSelected treats index 0 as Facebook and 1 as Google.
     */
    private void showLoginOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"Facebook", "Google"}, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthActivity.this.onLoginOptionSelected(dialogInterface, i);
            }
        });
        builder.show();
    }

    @SuppressLint({"SetTextI18n"})
    private void refreshUserViews() {
        this.updateIndicator.setVisibility(View.GONE);
        ExperienceView.clearPendingExperience();
        this.expView.setAlpha(1.0f);
        this.expView.updateExperience(false);
        PlayerProfile playerProfile = AppController.currentUser;
        String pictureUrl = playerProfile.getPictureUrl(300);
        if (!pictureUrl.isEmpty()) {
            Picasso.with(this).load(pictureUrl).into(this.ivProfilePictureView);
        }
        if (playerProfile.name != null || playerProfile.surname != null) {
            this.tvUserName.setText((playerProfile.name != null ? playerProfile.name : "") + " " + (playerProfile.surname != null ? playerProfile.surname : ""));
        }
        if (!AppController.currentUser.isRankUnknown()) {
            final int rank = AppController.currentUser.getRank();
            this.tvUserID.setText("ID: " + NumberFormatter.getFormat().format(rank));
            // Tapping the ID row or the name copies the rank to the clipboard.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AuthActivity.this.onIdClick(rank, view);
                }
            };
            ((LinearLayout) this.tvUserID.getParent()).setOnClickListener(onClickListener);
            this.tvUserName.setOnClickListener(onClickListener);
        }
        this.ivMyUserInfoIcon.setVisibility(View.VISIBLE);
        // Login button now acts as logout, matching the isLoggedIn branch in onClick.
        this.btnLogin.setText(getString(R.string.com_facebook_loginview_log_out_button));
        UserBadges.setupRoleBadge(this, null, this.ivUserRoleMark, playerProfile);
        UserBadges.setupVipBadge(this, this.ivVipMark, playerProfile);
    }

    /**
     * Not logged in yet: log in with the stored token and type. Already logged in: only reload the
     * player's own info.
     */
    private void loadUserData() {
        if (!this.token.isEmpty()) {
            if (!AppController.isLoggedIn) {
                ApiRequests.login(this.token, this.loginType);
            } else {
                ApiRequests.loadMyInfo(null);
            }
        }
    }

    /**
     * Restores the logged-out look. The ID row and name get a do-nothing listener, so a listener
     * left from refreshUserViews can no longer copy the previous player's rank.
     */
    private void resetUserViews() {
        this.ivProfilePictureView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        this.ivMyUserInfoIcon.setVisibility(View.GONE);
        this.tvUserName.setText("");
        this.tvUserID.setText("ID: -");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AuthActivity.ignoreClick(view);
            }
        };
        ((LinearLayout) this.tvUserID.getParent()).setOnClickListener(onClickListener);
        this.tvUserName.setOnClickListener(onClickListener);
        this.btnLogin.setText(getString(R.string.com_facebook_loginview_log_in_button));
    }

    private void onFacebookLogin(FacebookLoginResult facebookLoginResult) {
        // Token is read from the helper, not from the result object.
        this.token = this.facebookAuthHelper.getToken();
        this.loginType = LoginType.FB;
        loadUserData();
    }

    /**
     * Only stores the token and type; loadUserData, which onResume calls while not logged in, is
     * what sends them.
     */
    private void onGoogleLogin(GoogleLoginResult googleLoginResult) {
        this.loginType = LoginType.GP;
        this.token = googleLoginResult.getToken();
    }

    /**
     * Shows the update indicator before any provider UI appears. Each choice creates a new helper
     * that replaces any earlier one, and its callback calls back into this activity.
     */
    private void onLoginOptionSelected(DialogInterface dialogInterface, int i) {
        this.updateIndicator.setVisibility(View.VISIBLE);
        if (i == 0) {
            this.selectedLoginType = LoginType.FB;
            FacebookAuth facebookAuth = new FacebookAuth(this);
            this.facebookAuthHelper = facebookAuth;
            facebookAuth.setCallback(new FacebookAuth.OnLoginListener() {
                @Override
                public final void onLogin(FacebookLoginResult facebookLoginResult) {
                    AuthActivity.this.onFacebookLogin(facebookLoginResult);
                }
            });
        } else if (i != 1) {
            return;
        } else {
            this.selectedLoginType = LoginType.GP;
            GoogleAuth googleAuth = new GoogleAuth(this, "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
            this.googleAuthHelper = googleAuth;
            googleAuth.setCallback(new GoogleAuth.OnLoginListener() {
                @Override
                public final void onLogin(GoogleLoginResult googleLoginResult) {
                    AuthActivity.this.onGoogleLogin(googleLoginResult);
                }
            });
        }
    }

    private void onIdClick(int i, View view) {
        // Copies the bare decimal digits, unlike the ID text, which goes through NumberFormatter.
        TextUtil.copyToClipboard(this, String.valueOf(i), true);
    }

    public void showFbInfoDialog() {
        String string = getString(R.string.fb_info_message);
        TextView textView = new TextView(this);
        textView.setText(string);
        textView.setGravity(Gravity.CENTER);
        // darkStyle is a static flag, so resetting it here also affects AlertDialogBuilder
        // instances built later.
        AlertDialogBuilder.darkStyle = false;
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.fb_info_title));
        // Not cancelable and no buttons are set in this method.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(textView);
        alertDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.selectedLoginType == LoginType.FB) {
            FacebookAuth facebookAuth = this.facebookAuthHelper;
            if (facebookAuth != null) {
                facebookAuth.handleActivityResult(requestCode, resultCode, intent);
            }
        } else {
            GoogleAuth googleAuth = this.googleAuthHelper;
            if (googleAuth != null) {
                googleAuth.handleActivityResult(requestCode, resultCode, intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id != R.id.btn_fb_login) {
            if (id == R.id.my_user_info_icon) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("id", AppController.currentUser.getRank());
                finish();
                startActivity(intent);
            }
        } else {
            if (AppController.isLoggedIn) {
                logout();
            } else {
                showLoginOptions();
            }
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth);
        // Binding must come before the listener setup because the annotated fields stay null until
        // bind runs.
        ButterKnife.bind(this);
        this.btnLogin.setOnClickListener(this);
        this.ivMyUserInfoIcon.setOnClickListener(this);
        this.btnClose.setOnClickListener(this);
        this.ivMyUserInfoIcon.setOnTouchListener(TouchEffects.PRESS_EFFECT);
        this.btnClose.setOnTouchListener(TouchEffects.PRESS_EFFECT);
        // Without a login the bar is dimmed and the info dialog is shown once per creation.
        if (AppController.loginType == LoginType.NO_LOGIN) {
            this.expView.setAlpha(0.6f);
            showFbInfoDialog();
        } else {
            this.expView.setAlpha(1.0f);
        }
        this.updateIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppController.isLoggedIn) {
            refreshUserViews();
            ApiRequests.loadMyInfo(null);
            return;
        }
        loadUserData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void showUserInfo(UserInfoUpdatedEvent userInfoUpdatedEvent) {
        refreshUserViews();
        ApiRequests.loadMyItems(null);
    }
}
