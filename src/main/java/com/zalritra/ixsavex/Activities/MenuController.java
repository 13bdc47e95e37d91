/*
 * Runs the main menu for MenuActivity: it turns button clicks into navigation, dialogs and server
 * lookups, and turns returned activity results into saved settings. Control enters through
 * onClick, handleActivityResult, handleLaunchIntent, handleOpenUri and openServersList. State
 * shared with other screens lives in static fields of AppController and GameSettings, and
 * nickname, mode and skin are also written to SharedPreferences. Server discovery runs through
 * ServerFinder, which reports to the Handler installed by the constructor, so the IP label is
 * refreshed by updateIpText. Results from the server list and the skins preview come back under
 * request codes 50 and 33.
 */
package com.zalritra.ixsavex.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.DailyRewardActivity;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.SkinsPreviewActivity;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import app.api2.ApiRequests;
import app.config.ServerDefaults;
import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;
import network.ServerFinder;
import app.server.ServerInfo;
import app.ui2.BillingManager;
import app.ui2.DialogHelper;
import ui.LaunchPrompt;
import app.ui2.PurchaseActivity;
import ui.RatePrompt;
import app.ui2.RoomFinder;
import app.ui2.GameSettings;

import dialogs.AlertDialogBuilder;

/**
 * Holds no game state of its own beyond the activity, the preferences and the billing helper;
 * everything else it reads or writes is static state in AppController and GameSettings.
 */
public class MenuController  {

    MenuActivity activity;
    private final SharedPreferences prefs;

    /**
     * Assigned only in the iv_buy_vip click branch; requestVipPurchase and onVipDialogConfirm use
     * it, and both are reached only through the callback chain started by that assignment.
     */
    private BillingManager vipPurchase;


    /**
     * Wires the activity to this controller. It also sets the rate prompt limit and the launch
     * prompt backoff, and registers shareApp as the launch prompt action.
     */
    @SuppressLint("SetTextI18n")
    public MenuController(MenuActivity menuActivity, SharedPreferences preferences) {

        activity = menuActivity;
        prefs = preferences;

        AppController.init();

        // The handler is stored on the activity, and findServer later hands activity.handler to
        // ServerFinder, so lookup results reach updateIpText only once this constructor has run.
        menuActivity.handler = new Handler(this::updateIpText);

        RatePrompt.setLimit(new RatePrompt.Limit(3, 8));
        LaunchPrompt.Backoff backoff = new LaunchPrompt.Backoff(4, 12);
        LaunchPrompt.setAction(this::shareApp);
        LaunchPrompt.setBackoff(backoff);
    }

    /**
     * Acts only on RESULT_OK. The "ip" extra is passed to selectServer as read, so a result
     * without that key passes null.
     */
    private void onServerSelected(int resultCode, Intent data){

        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();

            if (extras != null) {
                String lastServerIp = extras.getString("ip");
                activity.selectServer(lastServerIp);
            }
        }

    }

    /**
     * The result code doubles as the skin category id, so codes that SkinCategory does not know
     * are ignored. A missing "skin" extra falls back to "test", which leaves the nickname and
     * premium skin unchanged but still saves settings.
     */
    private void onSkinResult(int resultCode, Intent data){

        if (SkinCategory.hasId(resultCode) && data != null && data.getExtras() != null) {
            String skin = data.getExtras().getString("skin","test");
            boolean premium =  data.getExtras().getBoolean("prem", false);

            // Set before the premium check, so a premium skin rejected below still changes the
            // in-memory category, though that early return skips saveSettings.
            GameSettings.lastSkinName = SkinCategory.fromId(resultCode).toString();

            if (premium) {

                if (!AppHelper.isServerAllowed(skin)) {
                    return;
                }

                GameSettings.defaultSkinName = skin;

                // saveSettings below stores the skin, then reloads the settings.

                AppHelper.reportTextEvent("set_prem_skin", "name", GameSettings.defaultSkinName);

            }
            else if (!skin.equals("test")) {
                // A non-premium result carries a nickname in place of a skin: the premium skin is
                // cleared and the text goes into the nickname field, which saveSettings then
                // stores.
                GameSettings.defaultSkinName = null;
                activity.tvNickname.setText(skin);
            }

            saveSettings();

        }
    }


    /**
     * Queries the server for room info first only when its address is already in the RoomFinder
     * cache built from AppController.servers; otherwise the game starts directly.
     */
    private void startMatch(){
        RoomFinder roomFinder = new RoomFinder(AppController.servers);

        if (roomFinder.isOnCachedServer(AppController.serverAddress)){
            checkServerStatus(roomFinder);
        }
        else {
            startOnlineGame();
        }

    }

    /**
     * Resets the address to the default before GameActivity starts; SINGLE_TOP reuses an existing
     * instance if one is already on top.
     */
    private void startLocalGame(){
        AppController.serverAddress = ServerDefaults.defaultAddress;

        Intent intent =  new Intent(activity, GameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent(intent);
    }


    private void checkServerStatus(RoomFinder roomFinder) {
        roomFinder.findRoom(AppController.serverAddress, this::onServerInfo);
    }

    /**
     * The dual check runs after the official check, so a server that passes both ends in DUAL
     * mode.
     */
    private void startOnlineGame(){
        if (AppHelper.isOfficialServer())
            AppController.gameMode = GameMode.MINION;

        if (AppHelper.isDualServer())
            AppController.gameMode = GameMode.DUAL;

        AppHelper.invokeCallback(activity, this::launchSnakeGame);
    }

    /**
     * A null result still starts the game. A non-null result is cached under its ip, replacing any
     * earlier entry, and a coins battle server asks for confirmation through a dialog whose
     * confirm action starts the game.
     */
    private void onServerInfo(ServerInfo serverInfo) {

        if( serverInfo != null ) {

            AppController.servers.put(serverInfo.ip, serverInfo);

            if (serverInfo.coinsBattle) {
                DialogHelper.showBattleDialog(activity, serverInfo, this::startOnlineGame);
            }
            else {

                startOnlineGame();
            }
        }
        else {
            startOnlineGame();
        }

    }

    private boolean launchSnakeGame(Message msg) {
        Intent intent =  new Intent(activity, SnakeGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startIntent(intent);
        return false;
    }




    /**
     * Handler callback for ServerFinder. Only messages with what equal to 4 update the label;
     * returning false lets the Handler's own handleMessage run as well.
     */
    private boolean updateIpText(Message msg) {

        if (msg.what == 4) {
            String newText = AppController.serverAddress;

            Region region = Region.fromServerKey(AppController.serverAddress);

            // show the region label only when it differs from the selected one
            if (region != Region.UNKNOWN && region != GameSettings.serverRegion ) {
                newText += "<b><i><small><font color='#f6b536'>" + Region.fromServerKey(AppController.serverAddress).getLabel() + "</font></small></i></b>";
            }

            activity.tvIP.setText(Html.fromHtml(newText));
        }

        return false;
    }


    /**
     * Substitutes the link into the share_text format string and opens a chooser titled by the
     * share string. This is the action LaunchPrompt runs.
     */
    private void shareApp(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);


        String savedText = "https://game.example";
        String format = activity.getResources().getString(R.string.share_text);


        String shareText = String.format(format, savedText);

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getText(R.string.share)));
    }


    /**
     * The message from the item load is not used. Request code 33 routes the result to
     * onSkinResult.
     */
    private boolean openSkinsPreview(Intent intent, Message msg ){
        startActivityForResult(intent, 33 );

        return true;
    }

    /**
     * Buying requires a logged-in user with rank above 0, and the dialog closes only in that case.
     * Otherwise a toast is shown and the login screen opens over the dialog. The event is reported
     * in both cases.
     */
    private void onVipDialogConfirm(AlertDialogBuilder dialog){
        if (AppController.isLoggedIn && AppController.currentUser.getRank() > 0)
        {
            vipPurchase.subscribeVip(activity);
            dialog.dismiss();
        }
        else {
            ToastDispatcher.showLongOfType(activity.getString(R.string.you_must_log_in), 2);
            startIntent(new Intent(activity, AuthActivity.class));
        }

        AppHelper.reportTextEvent("VIPDescriptionDialog", "action","get_it");
    }

    private void showVipDialog(String price){
        DialogHelper.showVipDescriptionDialog(activity, false, price, this::onVipDialogConfirm);
    }

    /**
     * Posts to the UI thread so the dialog is built there, whichever thread querySubscriptionPrice
     * calls back on.
     */
    private void showVipDialogOnUi(String price){
        activity.runOnUiThread(()-> showVipDialog(price));
    }

    /**
     * Callback given to BillingManager. It starts the chain price query, then showVipDialogOnUi,
     * then showVipDialog, then onVipDialogConfirm, then subscribeVip.
     */
    private boolean requestVipPurchase(Message msg){
        vipPurchase.querySubscriptionPrice(this::showVipDialogOnUi);
        return false;
    }


    /**
     * A non-empty "ip" extra becomes the requested address, and dialog 5 opens in the dark or
     * light style from settings. Both a missing and an empty extra do nothing. The method returns
     * false on every path.
     */
    public boolean handleLaunchIntent(){

        Intent intent = activity.getIntent();

        if (intent.getExtras() != null) {
            String url = intent.getExtras().getString("ip", "");

            if (!url.isEmpty()) {
                AppController.requestedAddress = url;

                AlertDialogBuilder.darkStyle = GameSettings.darkDialogs;
                activity.openDialog((byte) 5);
            }
        }

        return false;
    }

    /**
     * File and content URIs start a local replay. Any other URI is read as a server address. The
     * method returns false on every path, including an empty URI.
     */
    public boolean handleOpenUri(){

        if (activity.getIntent().getData() != null) {

            Uri uri = activity.getIntent().getData();
            String target = uri.toString();

            if (target.isEmpty()) return false;

            // File and content URIs both switch on playingReplay before the local game starts.
            if ("file".equals(uri.getScheme()) ) {
                AppHelper.reportTextEvent("Replays", "action", "openByFileAssociation");
                GameSettings.playingReplay = true;
                if (uri.getPath() != null) {
                    GameSettings.replayFilePath = uri.getPath().replace("file://", "");
                    startLocalGame();
                }
            }
            else if  ("content".equals(uri.getScheme()) ) {
                AppHelper.reportTextEvent("Replays", "action", "openFromURI");

                GameSettings.playingReplay = true;
                GameSettings.replayUri = uri;

                startLocalGame();
            }
            else {
                // the last two path segments are host and port
                String[] components = target.split("/");
                AppController.requestedAddress = components[components.length - 2]+":"+components[components.length - 1];

                AlertDialogBuilder.darkStyle = GameSettings.darkDialogs;
                activity.openDialog((byte) 5);
            }
            }

        return false;
    }



    /**
     * Stores the spinner position under "mode", which the get-new-IP click later reads back.
     * Passing null to putString removes the premium skin key. apply updates the in-memory
     * preferences at once, so loadSettings sees the new values.
     */
    public void saveSettings(){
        SharedPreferences.Editor editor = prefs.edit();

        String nick = activity.tvNickname.getText().toString();
        int regionMode = activity.gameModesSpinner.getSelectedItemPosition();

        editor.putString("name", nick);
        editor.putInt("mode", regionMode);
        // The chosen skin and its category, which the settings loader reads back.
        editor.putString("premSkinName", GameSettings.defaultSkinName);
        editor.putString("skinType", GameSettings.lastSkinName);
        editor.apply();

        AppController.loadSettings();
    }

    public void startIntent(Intent intent){
        activity.startActivity(intent);
    }


    public void startActivityForResult(Intent intent, int request ){
        activity.startActivityForResult(intent, request);
    }


    /**
     * Returns early when there is no hint view, or when the random pick equals the text already
     * shown, so an animation never ends on the same hint.
     */
    public void animateHint() {
        TextView tvHint = activity.tvHint;

        if (tvHint == null) return;

        String[] hints = getResourcesRef().getStringArray(R.array.hints);
        // Math.random() is below 1, so the index stays below hints.length.
        final String text = hints[(int)(Math.random() * hints.length)];

        if (text.equals(tvHint.getText().toString())) {
            return;
        }

        // Fades out over 500 ms, then plays once in reverse to fade back in, for 1000 ms in total.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The text is swapped at the repeat point, when the view is fully transparent, so
                // the change is not seen.
                tvHint.setText(text);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        };

        anim.setAnimationListener(listener);

        tvHint.startAnimation(anim);
    }

    /**
     * With keepManualIp set, only a request with newServerRequest true replaces the current
     * address.
     */
    @SuppressLint("SetTextI18n")
    public void findServer(boolean newServerRequest) {

        if (GameSettings.keepManualIp && !newServerRequest) {
            return;
        }

        // Clears the label and both addresses before the lookup, so no old address is shown while
        // ServerFinder runs.
        activity.tvIP.setText("");
        AppController.serverAddress = "";
        AppController.requestedAddress = "";

        // The game mode comes from the spinner's selected text, not from its position.
        AppController.gameMode = GameMode.fromString((String) activity.gameModesSpinner.getSelectedItem());

        new ServerFinder(GameSettings.serverRegion, activity.handler).start();
    }

    public Resources getResourcesRef(){
        return activity.getResources();
    }


    public void onClick(View v) {

        activity.tvNickname.getText().toString();

        switch (v.getId()) {

            case R.id.iv_snake:
                DialogHelper.showWebClientDialog(activity, R.drawable.ic_snake_game,
                        "Blob Game",
                        "If you like Snake Battle io you may also like Water Liquid Sort too!",
                        "https://play.google.com/store/apps/details?id=APP_ID", false);
                break;
            case R.id.iv_hexa:
                DialogHelper.showWebClientDialog(activity, R.drawable.ic_hexa,
                        "Hexa Game",
                        "If you like Snake Battle io please download and support our other games too",
                        "https://play.google.com/store/apps/dev?id=DEVELOPER_ID", false);
                break;

            // Quests need a logged-in user with rank above 0. The bonus flag chooses between the
            // daily reward and the quest list.
            case R.id.iv_quests:
                if (AppController.isLoggedIn && AppController.currentUser.getRank() > 0) {
                    if (DailyRewardActivity.isBonusFlagSet()) {
                        AppHelper.reportTextEvent("DailyReward","open", "menu");
                        startIntent(new Intent(activity, DailyRewardActivity.class));
                    }
                    else {
                        AppHelper.reportTextEvent("Quests","open", "menu");
                        startIntent(new Intent(activity, QuestsActivity.class));
                    }
                }
                else {
                    ToastDispatcher.showLongOfType(activity.getString(R.string.you_must_log_in), 2);
                    startIntent(new Intent(activity, AuthActivity.class));
                }
                break;
            case R.id.iv_buy_vip:
                // Creating the manager starts the purchase flow, with requestVipPurchase as its
                // callback.
                vipPurchase = new BillingManager(new PurchaseActivity(activity), this::requestVipPurchase);
                break;

            case R.id.iv_vip_mark:
                DialogHelper.showVipDescriptionDialog(activity, false,null, null);
                break;
            case R.id.iv_get_new_ip:
                // The mode comes from the value stored by the last saveSettings, which can differ
                // from the spinner's current position. Passing true bypasses keepManualIp.
                AppController.setMode(prefs.getInt("mode",0));

                findServer(true);

                Animation a = AnimationUtils.loadAnimation(activity, R.anim.get_new_ip);
                a.setDuration(800);
                v.startAnimation(a);

                break;

            case R.id.exp_booster_plus_mark:
            case R.id.mass_booster_plus_mark:
            case R.id.iv_mass_booster_mark:
            case R.id.iv_exp_booster_mark:
                // Boosters check only for login, with no rank check, unlike quests.
                if (!AppController.isLoggedIn) {
                    ToastDispatcher.showLongOfType("Boosters: " + activity.getString(R.string.you_must_log_in), 2);
                    startIntent(new Intent(activity, AuthActivity.class));
                }
                else {
                    startIntent(new Intent(activity, ShopActivity.class));
                }
                break;
            case R.id.coins_container:
                if (!AppController.isLoggedIn) {
                    ToastDispatcher.showLongOfType(activity.getString(R.string.coins)+": "+activity.getString(R.string.you_must_log_in), 2);
                    startIntent(new Intent(activity, AuthActivity.class));
                }
                else {
                    startIntent(new Intent(activity, ShopActivity.class));
                }
                break;

            case R.id.iv_partners:
                DialogHelper.showPartnersMenu(activity,v);
                break;

            case R.id.tv_ip:
                activity.openDialog((byte) 5);
                break;

            case R.id.btn_play:
                // Saves and reloads the settings first, so the nickname, mode and skin shown in
                // the menu are the ones the game uses.
                saveSettings();
                startMatch();
                break;

            case R.id.btn_settings:
                startIntent(new Intent(activity, SettingsActivity.class));
                break;

            case R.id.btn_skins_list:
            case R.id.btn_skins_list2:
                Intent skinsPreviewIntent = new Intent(activity, SkinsPreviewActivity.class);
                skinsPreviewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // When online, skin items are loaded before the preview opens; offline, it opens
                // at once. Both paths use request code 33.
                if (AppHelper.isNetworkAvailable() ) {
                    ApiRequests.loadItems(null, SkinType.SKIN, msg -> openSkinsPreview(skinsPreviewIntent, msg));
                }
                else {
                    startActivityForResult(skinsPreviewIntent, 33);
                }
                break;

        }
    }

    /**
     * Request codes other than 50 and 33 are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50:
                onServerSelected(resultCode, data);
                break;
            case 33:
                onSkinResult(resultCode, data);
                break;
        }
    }

    public void doNothing(){

    }

    /**
     * The chosen server comes back under request code 50 to onServerSelected.
     */
    public void openServersList(){
        activity.startActivityForResult(new Intent(activity, ServersListActivity.class), 50);
    }

}
