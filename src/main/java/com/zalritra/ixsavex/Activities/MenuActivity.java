package com.zalritra.ixsavex.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.R;

import app.api2.ApiRequests;
import app.api2.UpdateChecker;
import app.helpers.AppHelper;
import app.ui2.DialogHelper;
import app.ui2.GameSettings;
import app.ui2.UserBadges;
import dialogs.AlertDialogBuilder;
import events.FreeCoinsEvent;
import ui.LaunchPrompt;
import ui.RatePrompt;

/**
 * The main menu (launcher): nickname, game mode, the server label and the buttons to every
 * screen. MenuController does the work of the menu's own buttons; this activity owns the views
 * and the lifecycle.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /** How often the hint below the buttons changes. */
    private static final long HINT_INTERVAL_MS = 8000;

    /** The app's preferences; the menu keeps "name", "mode" and "first_start" in them. */
    public static SharedPreferences preferences;

    private MenuController controller;

    /** Told with what == 4 to show AppController.serverAddress; MenuController sets it. */
    public Handler handler;
    /** The servers list, opened from the manual-address dialog's "list" button; it replaces the dialog. */
    public final ServersDialog serversDialog = () -> {
        this.manualIpDialog.dismiss();
        controller.openServersList();
    };
    private AlertDialogBuilder manualIpDialog;

    public ImageView ivHexa;
    public ImageView ivSnake;
    public EditText tvNickname;
    public TextView tvIP;
    public TextView tvHint;
    public Spinner gameModesSpinner;

    /** The free coins offer is looked up once per run, at the first resume with a login. */
    private static boolean freeCoinsChecked;
    /** The spinner position the server was last picked for. */
    private int shownMode;
    private final Handler hintHandler = new Handler(Looper.getMainLooper());
    private final Runnable hintRotation = new Runnable() {
        @Override
        public void run() {
            controller.animateHint();
            hintHandler.postDelayed(this, HINT_INTERVAL_MS);
        }
    };

    public interface ServersDialog {
        void show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppController.getPreferences();
        AppController.init();
        setTheme(GameSettings.darkDialogs ? android.R.style.Theme_Holo_NoActionBar
                : android.R.style.Theme_Holo_Light_NoActionBar);
        applyTheme();
        setContentView(R.layout.activity_menu);
        updateBackground();

        ivHexa = findViewById(R.id.iv_hexa);
        ivSnake = findViewById(R.id.iv_snake);
        tvNickname = findViewById(R.id.et_nickname);
        tvIP = findViewById(R.id.tv_ip);
        tvHint = findViewById(R.id.tv_hint);
        gameModesSpinner = findViewById(R.id.sp_game_mode);

        int[] clickable = {R.id.iv_snake, R.id.iv_hexa, R.id.iv_quests, R.id.iv_buy_vip, R.id.iv_vip_mark,
                R.id.iv_get_new_ip, R.id.exp_booster_plus_mark, R.id.mass_booster_plus_mark,
                R.id.iv_mass_booster_mark, R.id.iv_exp_booster_mark, R.id.coins_container, R.id.iv_partners,
                R.id.tv_ip, R.id.btn_play, R.id.btn_settings, R.id.btn_skins_list, R.id.btn_skins_list2,
                R.id.btn_skins_catalog, R.id.btn_replays, R.id.btn_friends, R.id.btn_tops, R.id.btn_about,
                R.id.btn_profile};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        tvNickname.setText(preferences.getString("name", ""));

        ArrayAdapter<String> modes = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                GameMode.getDisplayNames());
        modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gameModesSpinner.setAdapter(modes);
        shownMode = preferences.getInt("mode", 0);
        gameModesSpinner.setSelection(shownMode);
        gameModesSpinner.setOnItemSelectedListener(this);

        controller = new MenuController(this, preferences);

        if (savedInstanceState != null) {
            // Recreated (e.g. rotated): the server picked before is shown again.
            handler.sendEmptyMessage(4);
        } else {
            controller.findServer(false);
            controller.handleLaunchIntent();
            controller.handleOpenUri();
            if (preferences.getBoolean("first_start", true)) {
                DialogHelper.showDialogByType(this, 3);
            }
            UpdateChecker.checkForUpdate(this);
            LaunchPrompt.onLaunch(this);
            RatePrompt.onLaunch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        controller.handleLaunchIntent();
        controller.handleOpenUri();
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

    @Override
    protected void onResume() {
        super.onResume();
        hintHandler.post(hintRotation);
        if (AppController.isLoggedIn && !freeCoinsChecked) {
            freeCoinsChecked = true;
            UserBadges.claimFreeCoins();
        }
    }

    /** The free coins offer, posted (sticky) by UserBadges.claimFreeCoins. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFreeCoinsEvent(FreeCoinsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        DialogHelper.showPurchaseDialog(event.item, this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hintHandler.removeCallbacks(hintRotation);
        controller.saveSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The screens only the menu opens are started here; every other button goes to the
     * controller.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skins_catalog:
                // Its pages answer with a skin as the preview does, so the result goes the same way.
                // As for the preview, the skin items (prices) are loaded first when online.
                if (AppHelper.isNetworkAvailable()) {
                    ApiRequests.loadItems(null, SkinType.SKIN, msg -> {
                        startActivityForResult(new Intent(this, SkinsListActivity.class), 33);
                        return true;
                    });
                } else {
                    startActivityForResult(new Intent(this, SkinsListActivity.class), 33);
                }
                break;
            case R.id.btn_replays:
                startActivity(new Intent(this, ReplaysListActivity.class));
                break;
            case R.id.btn_friends:
                startActivity(new Intent(this, RelationsActivity.class));
                break;
            case R.id.btn_tops:
                startActivity(new Intent(this, TopsActivity.class));
                break;
            case R.id.btn_profile:
                startActivity(new Intent(this, AuthActivity.class));
                break;
            case R.id.btn_about:
                DialogHelper.showDialogByType(this, 2);
                break;
            default:
                controller.onClick(v);
                break;
        }
    }

    /** A newly chosen mode gets its first-time explanation and a server of that mode. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == shownMode) {
            return;
        }
        shownMode = position;
        GameMode mode = GameMode.fromString((String) gameModesSpinner.getSelectedItem());
        if (mode.isFirstTime()) {
            mode.showFirstTimeDialog(this);
        }
        controller.findServer(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** Takes the server chosen in the servers list. */
    public void selectServer(String ip) {
        AppController.serverAddress = ip;
        AppHelper.refreshServerType();
        handler.sendEmptyMessage(4);
    }

    /** Dialog 5 is the manual server address. */
    public void openDialog(byte id) {
        if (id == 5) {
            manualIpDialog = DialogHelper.showManualIpDialog(this);
        }
    }
}
