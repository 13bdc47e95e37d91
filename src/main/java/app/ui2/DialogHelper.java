/*
 * Builds and shows the app's dialogs, popup menus and info screens: score summaries, custom server
 * entry and editing, manual room IP, battle join prompts, region choice, the about, first-start
 * and rules screens, skin, purchase and VIP offers, and replay details. Each public show method
 * inflates or builds its views and configures an AlertDialogBuilder. Its button and click lambdas
 * forward to small private handlers that do the follow-up work: dismissing, starting activities,
 * calling ApiRequests, updating AppController or GameSettings, and reporting events. Shared state
 * is read from and written to static fields on AppController, GameSettings, GameActivity and
 * MenuActivity.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.api2.ApiRequests;
import app.helpers.AppHelper;
import app.helpers.SoundPlayer;
import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;
import app.server.LatencyMonitor;
import app.server.ServerInfo;
import app.ui.ServerListAdapter;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.Activities.MenuActivity;
import com.zalritra.ixsavex.Activities.ServersListActivity;
import com.zalritra.ixsavex.Activities.SettingsActivity;
import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.BorderPreviewActivity;
import com.zalritra.ixsavex.Models.Booster;
import com.zalritra.ixsavex.Models.GameState;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.R;
import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

import dialogs.AlertDialogBuilder;

import replay.ReplayHeader;

import ixsavex.render.Config;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONObject;

public class DialogHelper {

    /**
     * Returns HTML-flavoured text joined with br tags, so the caller must render it as HTML. The
     * xp part is added only when the last game's expAdded is non-zero. The best-score line is
     * added only when a stored best for the current mode parses to a non-zero number. A string
     * that fails to parse counts as 0 and drops the line.
     */
    public static String getScoreResultText(Activity activity, int score) {
        DecimalFormat format = NumberFormatter.getFormat();
        String result = String.format(activity.getString(R.string.score_result), format.format(score));
        if (AppController.isLoggedIn) {
            int xp = AppController.currentUser.stats.expAdded;
            if (xp != 0) {
                result = result + " & " + format.format(xp) + " xp";
            }
            if (AppController.currentUser.scoresByMode.containsKey(AppController.gameMode)) {
                int bestScore = 0;
                try {
                    bestScore = Integer.parseInt(AppController.currentUser.scoresByMode.get(AppController.gameMode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (bestScore != 0) {
                    result = result + "<br/>" + activity.getString(R.string.score_result_best) + " " + format.format(bestScore);
                }
            }
        }
        // The revive value is a float product, so score 200 with revivePercent 25 appends "50.0"
        // rather than an integer.
        return Config.reviveEnabled
                ? result + "<br />" + activity.getString(R.string.revive) + ": " + score * (Config.revivePercent / 100.0F)
                : result;
    }

    /**
     * Runs on the add dialog's confirm button. An empty IP shows an error toast and keeps the
     * dialog open so the user can correct it. An empty name is accepted and passed on as is.
     */
    private static void submitServerEntry(EditText nameInput, EditText ipInput, Activity activity, ServersListActivity.ServerAddListener listener, AlertDialogBuilder dialog) {
        String name = nameInput.getText().toString();
        String ip = ipInput.getText().toString();
        if (ip.isEmpty()) {
            ToastDispatcher.showShortOfType(String.format(activity.getString(R.string.cant_be_empty), "IP"), 2);
        } else {
            listener.onServerAdd(name, ip);
            dialog.dismissWithAnimation();
        }
    }

    private static void openBlankLink(MenuActivity a, AlertDialogBuilder b) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(""));
        a.startActivity(browserIntent);
    }

    /**
     * Called from the show listener, because the dialog's window views only exist once it is on
     * screen. It forces the custom image to 150 by 150 pixels.
     */
    private static void resizeDialogImage(AlertDialogBuilder b, DialogInterface dialogInterface) {
        ImageView iv = b.getWindow().getDecorView().findViewById(R.id.custom_image);
        int size = 150;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Dismisses before calling onAction, so the listener's work (such as switching screens) never
     * runs with the dialog still attached.
     */
    private static void dismissAndSpectate(BattleActionListener l, AlertDialogBuilder d) {
        d.dismiss();
        l.onAction();
    }

    private static void dismissAndCancelJoin(BattleActionListener l, AlertDialogBuilder d) {
        d.dismiss();
    }

    private static void dismissAndJoin(BattleActionListener l, AlertDialogBuilder d) {
        d.dismiss();
        l.onAction();
    }

    /**
     * Closing the hosting activity after the no-internet dialog means the user cannot continue
     * without a connection.
     */
    private static void dismissAndExit(Activity activity, AlertDialogBuilder d) {
        d.dismiss();
        activity.finish();
    }

    /**
     * A single click handler shared by every tappable view in the about layout. It branches on the
     * clicked view's id, and ids without a case do nothing.
     */
    private static void onAboutItemClick(Activity a, View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text's format argument is filled with a single space.
                String text = String.format(a.getResources().getString(R.string.share_text), " ");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                a.startActivity(Intent.createChooser(sendIntent, a.getResources().getText(R.string.share)));
                break;
            case R.id.discord_page:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(" "));
                a.startActivity(i);
                break;
            case R.id.email:
                sendEmail(a, a.getString(com.karumi.dexter.R.string.app_name));
                break;
            case R.id.inst_page:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(" "));
                a.startActivity(i);
                break;
        }
    }

    /**
     * Replaces the about dialog with the first-start explanation, type 3 in showDialogByType.
     */
    private static void dismissAndShowFirstStart(Activity c, AlertDialogBuilder d) {
        d.dismiss();
        showDialogByType(c, 3);
    }

    /**
     * Unlike the info button, this does not dismiss the about dialog, so the rules dialog opens on
     * top of it.
     */
    private static void showRulesFromAbout(Activity c, AlertDialogBuilder d) {
        showDialogByType(c, 5);
    }

    /**
     * commit writes the flag synchronously, so a later check of first_start in the same
     * preferences sees false.
     */
    private static void markFirstStartShown(DialogInterface d, int w) {
        SharedPreferences.Editor ed = MenuActivity.preferences.edit();
        ed.putBoolean("first_start", false);
        ed.commit();
    }

    /**
     * The edit dialog shows subtitle in the name field and name in the IP field, so the values are
     * written back crosswise. The callback gets a null message and only serves as a change
     * notification. An empty IP leaves the item untouched and the dialog open.
     */
    private static void saveServerEntry(EditText nameInput, EditText ipInput, Activity activity, ServerListAdapter.ServerItem s, Handler.Callback callback, AlertDialogBuilder dialog) {
        String name = nameInput.getText().toString();
        String ipText = ipInput.getText().toString();
        if (ipText.isEmpty()) {
            ToastDispatcher.showShortOfType(String.format(activity.getString(R.string.cant_be_empty), "IP"), 2);
        } else {
            s.subtitle = name;
            s.name = ipText;
            callback.handleMessage(null);
            dialog.dismissWithAnimation();
        }
    }

    /**
     * Builds a non-cancelable reward dialog whose custom view shows "+coins". The title combines
     * the user's current level with the coin amount, and the coin sound plays once the dialog is
     * shown.
     */
    private static void showCoinsRewardDialog(Context context, int coins) {
        View specialView = LayoutInflater.from(context).inflate(R.layout.price_view, null);
        ((TextView) specialView.findViewById(R.id.price)).setText("+" + coins);
        int level = AppController.currentUser.stats.getLevel();
        String text = String.format(context.getString(R.string.lvl_coins_reward), level, coins);
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, 4);
        dialog.setCancelable(false);
        dialog.setTitleText(text);
        dialog.setCustomView(specialView);
        dialog.show();
        SoundPlayer.playSound(context, R.raw.coins);
    }

    /**
     * The trimmed text becomes both serverAddress and requestedAddress, so reopening the dialog
     * pre-fills the same value. The server type is refreshed before message 4 is sent to the menu
     * handler, so the handler sees the updated type.
     */
    private static void applyManualIp(EditText et, MenuActivity a, AlertDialogBuilder b) {
        AppController.serverAddress = et.getText().toString().trim();
        AppController.requestedAddress = AppController.serverAddress;
        AppHelper.refreshServerType();
        a.handler.sendEmptyMessage(4);
        b.dismiss();
        AppHelper.reportTextEvent("manualIpDialog", "action", "ok");
    }

    /**
     * Copies the field's current text without trimming and does not dismiss the dialog itself.
     */
    private static void copyManualIp(MenuActivity a, EditText et, AlertDialogBuilder b) {
        TextUtil.copyToClipboard(a, et.getText().toString(), true);
        AppHelper.reportTextEvent("manualIpDialog", "action", "copy");
    }

    private static void openIpList(MenuActivity a, AlertDialogBuilder b) {
        a.serversDialog.show();
        AppHelper.reportTextEvent("manualIpDialog", "action", "list");
    }

    /**
     * The checkbox state is stored in GameSettings.keepManualIp. The explanatory toast
     * appears only when it is turned on.
     */
    private static void onKeepIpChanged(android.widget.CompoundButton b, boolean checked) {
        GameSettings.keepManualIp = checked;
        if (checked) {
            ToastDispatcher.showLong(R.string.keep_ip_description);
        }
        AppHelper.reportTextEvent("manualIpDialog", "action", "keepIPCheckBox");
    }

    /**
     * The long-press shortcut fills a fixed default address and ticks the keep-IP box. Returning
     * true consumes the long press, so no normal click follows.
     */
    private static boolean fillDefaultIp(EditText et, CheckBox cb, View v) {
        et.setText("127.0.0.1:1111");
        cb.setChecked(true);
        return true;
    }

    /**
     * The image is taken synchronously from SkinCache's premium skins under the given name.
     */
    private static void showSkinUnlockedDialog(Context context, String skinName) {
        android.graphics.drawable.BitmapDrawable drawable = new android.graphics.drawable.BitmapDrawable(context.getResources(), SkinCache.getInstance().getPremiumSkin(skinName));
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, 4);
        dialog.setTitleText(String.format(context.getString(R.string.skin_unlocked), skinName));
        dialog.setCustomImage(drawable);
        dialog.setConfirmText(context.getString(R.string.ok));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Reports the click under the partner's display name after starting the view intent.
     */
    private static void openPartnerLink(String link, MenuActivity a, String name, View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        a.startActivity(i);
        AppHelper.reportTextEvent("click_on_partner", "title", name);
    }

    /**
     * Reuses the link's click listener with a throwaway View, so the get-it button opens the same
     * link and sends the same report as tapping the logo or link.
     */
    private static void triggerGetItClick(android.view.View.OnClickListener listener, MenuActivity a, AlertDialogBuilder b) {
        listener.onClick(new View(a));
    }

    /**
     * Only the web-client item is handled. Returning false leaves the menu's default item handling
     * in place.
     */
    private static boolean onPartnerMenuItemClick(MenuActivity a, android.view.MenuItem item) {
        if (item.getItemId() == R.id.item_web_client) {
            int idWebClient = R.drawable.ic_sneak_big;
            String nameWebClient = "Web";
            String descWebClient = a.getString(R.string.web_ver_desc);
            String linkWebClient = " ";
            boolean needShowWebClient = true;
            showWebClientDialog(a, idWebClient, nameWebClient, descWebClient, linkWebClient, needShowWebClient);
        }
        return false;
    }

    /**
     * Handles the buyItem response. The caller's callback always runs first. For free-coin items
     * the message object is read as a JSONObject, and a toast and sound follow only when it
     * carries reward_value. A missing message skips them silently. For any other type, success is
     * announced with the item's name.
     */
    private static boolean onPurchaseResult(Handler.Callback callback, SkinItem item, Activity activity, Message msg) {
        if (callback != null) {
            callback.handleMessage(null);
        }
        if (item.type == SkinType.FREECOINS) {
            if (msg != null) {
                JSONObject resp = (JSONObject) msg.obj;
                if (resp.has("reward_value")) {
                    int coinsReward = resp.optInt("reward_value", 0);
                    String message = String.format(activity.getString(R.string.free_coins_toast), coinsReward);
                    ToastDispatcher.showLongOfType(message, 1);
                    SoundPlayer.playSound(activity, R.raw.coins);
                }
            }
        } else {
            String message = String.format(activity.getString(R.string.bought_succeed), item.name);
            ToastDispatcher.showLongOfType(message, 1);
        }
        return false;
    }

    /**
     * The dialog is closed before the request starts, so the result arrives through toasts, not in
     * this dialog.
     */
    private static void dismissAndPurchase(SkinItem item, Handler.Callback callback, Activity activity, AlertDialogBuilder d) {
        d.dismiss();
        ApiRequests.buyItem(item.id, msg -> onPurchaseResult(callback, item, activity, msg));
    }

    /**
     * info[0] holds the author id as text, and index is always 0 here, so the tap opens that
     * user's profile.
     */
    private static void onReplayAuthorClick(Context context, String[] info, int index, View v) {
        openUserInfoActivity(context, info[index]);
    }

    /**
     * Maps the checked radio button to a region. Ids without a case, including the EU button, keep
     * the EU default. Calling onResume on the settings activity lets it redraw with the new
     * region.
     */
    private static void onRegionSelected(AlertDialogBuilder b, SettingsActivity a, RadioGroup group, int rbId) {
        Region region = Region.EU;
        switch (rbId) {
            case R.id.rb_as:
                region = Region.AS;
                break;
            case R.id.rb_na:
                region = Region.NA;
                break;
            case R.id.rb_sa:
                region = Region.SA;
                break;
        }
        AppController.getInstance().setRegion(region);
        b.dismissWithAnimation();
        a.onResume();
        AppHelper.reportTextEvent("showSelectRegion", "change_region", region.toString());
    }

    /**
     * Stops the latency probes when the region dialog closes for any reason, selection or cancel.
     */
    private static void onRegionDialogDismissed(LatencyMonitor mon, DialogInterface d) {
        mon.stop();
    }

    private static void openBorderPreview(Activity a, String name, View v) {
        Intent previewIntent = new Intent(a, BorderPreviewActivity.class);
        a.startActivity(previewIntent);
        AppHelper.reportTextEvent(name, "action", "border_preview_click");
    }

    /**
     * Looks up the catalog entry by the lowercased skin name and opens that entry's channel video
     * page in a browser or app.
     */
    private static void openYoutubeChannel(String name, Context context, AlertDialogBuilder dialog) {
        String channelName = SkinCatalog.lookupByName.get(name.toLowerCase()).getChannelId();
        String url = String.format("https://www.youtube.com/channel/%s/videos", channelName);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Runs from SkinCache's bitmap callback once the free skin image is available. The dialog's
     * cancel slot is relabelled as a watch button that opens the skin's channel, while confirm
     * runs the caller's buy listener.
     */
    private static void showSkinPreviewDialog(Context context, AlertDialogBuilder dialog, AlertDialogBuilder.ButtonListener buyListener, String name, android.graphics.Bitmap bitmap) {
        android.graphics.drawable.BitmapDrawable drawable = new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
        dialog.setCustomImage(drawable);
        dialog.setCancelText(context.getString(R.string.cancel));
        dialog.setConfirmText(context.getString(R.string.ok));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmClickListener(buyListener);
        dialog.setCancelButtonRes(R.string.watch, watchDialog -> openYoutubeChannel(name, context, watchDialog));
        dialog.show();
    }

    /**
     * The id is parsed with Integer.valueOf, so a non-numeric string throws NumberFormatException
     * before the activity starts.
     */
    private static void openUserInfoActivity(Context context, String id) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("id", Integer.valueOf(id));
        context.startActivity(intent);
    }

    /**
     * Builds a mailto URI with the support address from resources and a URI-encoded subject and
     * body, then lets the user pick a mail app from a chooser.
     */
    public static void sendEmail(Activity a, String subject) {
        String mailTo = "mailto:" + a.getString(R.string.email) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode("Write your message here");

        Uri uri = Uri.parse(mailTo);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        a.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    // Makes the popup menu show item icons through its private popup helper.
    public static void forcePopupIcons(PopupMenu popupMenu) {
        // Searches the declared fields for the one named mPopup, reads it, and invokes
        // setForceShowIcon(true) on the helper's runtime class. If no field matches, nothing
        // happens. Any reflection failure is printed and swallowed, and the menu then shows
        // without icons.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field f : fields) {
                if ("mPopup".equals(f.getName())) {
                    f.setAccessible(true);
                    Object menuPopupHelper = f.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons;
                    setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Builds the two input fields in code, not from a layout. White text is used only when dark
     * dialogs are enabled, so the text stays readable on the dark background.
     */
    public static void showAddServerDialog(Activity activity, ServersListActivity.ServerAddListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText nameInput = new EditText(activity);
        if (GameSettings.darkDialogs) {
            nameInput.setTextColor(Color.WHITE);
        }
        nameInput.setHint(activity.getString(R.string.name));
        nameInput.setGravity(Gravity.CENTER);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setPadding(30, 0, 30, 0);
        nameInput.setMaxEms(7);
        EditText ipInput = new EditText(activity);
        if (GameSettings.darkDialogs) {
            ipInput.setTextColor(Color.WHITE);
        }
        ipInput.setHint("IP");
        // Two lines and a fixed 9-em width leave room for long host:port strings.
        ipInput.setLines(2);
        ipInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ipInput.setGravity(Gravity.CENTER);
        ipInput.setPadding(30, 0, 30, 0);
        ipInput.setMaxEms(9);
        ipInput.setMinEms(9);
        layout.addView(nameInput);
        layout.addView(ipInput);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                .setTitleText(activity.getString(R.string.add_new))
                .setCustomView(layout)
                .setConfirmButtonRes(R.string.ok, d -> submitServerEntry(nameInput, ipInput, activity, listener, d))
                .setCancelButton(activity.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Shows a confirm-and-cancel dialog that advertises the server app, with a small description
     * and the server icon.
     */
    public static void showServerAppDialog(MenuActivity a) {
        android.graphics.drawable.Drawable icon = ContextCompat.getDrawable(a, R.drawable.icon_blob_server);
        AlertDialogBuilder dlg = new AlertDialogBuilder(a, 4);
        dlg.setContentText(a.getString(R.string.server_app_description));
        dlg.setCustomImage(icon);
        dlg.setCancelText(a.getString(R.string.cancel));
        dlg.setConfirmText(a.getString(R.string.get_it));
        dlg.setConfirmButtonRes(R.string.get_it, d -> openBlankLink(a, d));
        dlg.setOnShowListener(d -> resizeDialogImage(dlg, d));
        dlg.setContentTextSize(12);
        dlg.show();
    }

    /**
     * A phase code above WAITING_FOR_PLAYERS means the match has started, so the only action
     * offered is to spectate.
     */
    public static void showBattleDialog(Context context, ServerInfo server, BattleActionListener battleClickListener) {
        boolean isBattleBegin = server.gamePhase.code > GameState.WAITING_FOR_PLAYERS.code;
        if (isBattleBegin) {
            new AlertDialogBuilder(context)
                    .setContentText(context.getString(R.string.coins_battle) + server.betValue)
                    .setConfirmButton(context.getString(R.string.spectate_title), d -> dismissAndSpectate(battleClickListener, d))
                    .setCancelButton(context.getString(R.string.cancel), null)
                    .show();
        } else {
            // In the waiting branch the confirm slot is labelled cancel and the cancel slot is
            // labelled join. Cancel only dismisses; join and spectate dismiss and then call onAction().
            new AlertDialogBuilder(context, AlertDialogBuilder.WARNING_TYPE)
                    .setContentText(context.getString(R.string.coins_battle) + server.betValue + "\n " + context.getString(R.string.game_isnt_started_yet))
                    .setConfirmButton(context.getString(R.string.cancel), d -> dismissAndCancelJoin(battleClickListener, d))
                    .setCancelButton(context.getString(R.string.join_game), d -> dismissAndJoin(battleClickListener, d))
                    .show();
        }
    }

    /**
     * Type 1 is the no-internet error, 2 the about screen, 3 the first-start mechanics, and 5 the
     * rules. Any other type shows nothing.
     */
    public static Dialog showDialogByType(Activity activity, int type) {
        View specialView;
        Resources res = activity.getResources();
        AlertDialogBuilder aboutDialog;
        switch (type) {
            default:
                break;
            case 1:
                new AlertDialogBuilder(activity, AlertDialogBuilder.ERROR_TYPE)
                        .setContentText(res.getString(R.string.no_internet))
                        .setConfirmClickListener(d -> dismissAndExit(activity, d))
                        .setCancelButtonRes(android.R.string.cancel, null)
                        .show();
                break;
            case 2:
                aboutDialog = new AlertDialogBuilder(activity, AlertDialogBuilder.NORMAL_TYPE);
                aboutDialog.setTitle(res.getString(R.string.about_title));
                specialView = activity.getLayoutInflater().inflate(R.layout.dialog_about, null, false);
                specialView.findViewById(R.id.ll_special_thanks).setVisibility(View.VISIBLE);

                // Stays empty if the package lookup fails, so the about text still formats, just
                // without a version.
                String versionName = "";
                try {
                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                View.OnClickListener listener = v -> onAboutItemClick(activity, v);
                ((TextView) specialView.findViewById(R.id.about_textview)).setText(String.format(res.getString(R.string.about_text), versionName));

                // Every id in this array gets the shared click handler, which branches on the
                // clicked view's own id.
                int[] visibleIds = new int[]{R.id.ll_email, R.id.email, R.id.share, R.id.inst_page, R.id.discord_page};
                for (int id : visibleIds) {
                    specialView.findViewById(id).setOnClickListener(listener);
                }
                aboutDialog.setCustomView(specialView);
                aboutDialog.setConfirmButton(res.getString(R.string.ok), null);
                aboutDialog.setNeutralButton(res.getString(R.string.info_title), d -> dismissAndShowFirstStart(activity, d));
                aboutDialog.setCancelButton(res.getString(R.string.rules_title), d -> showRulesFromAbout(activity, d));
                aboutDialog.show();
                break;
            case 3:
                // Uses the platform AlertDialog and reuses the about layout, hiding its email and
                // social rows so only the mechanics text remains.
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(activity.getResources().getString(R.string.first_start_dialog_title));
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_about, null);
                TextView about_text = view.findViewById(R.id.about_textview);
                about_text.setText(activity.getResources().getString(R.string.game_mechanic_description));
                view.findViewById(R.id.ll_email).setVisibility(View.GONE);
                view.findViewById(R.id.ll_socials).setVisibility(View.GONE);
                alert.setView(view);
                // Only the OK button clears the first_start flag, so dismissing the dialog any
                // other way leaves it set and it can appear again.
                alert.setPositiveButton(R.string.ok, (d, w) -> markFirstStartShown(d, w));
                alert.show();
                break;
            case 5:
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.rules_title)
                        .setMessage(R.string.rules_description)
                        .setPositiveButton("OK", null)
                        .show();
                break;
        }
        return null;
    }

    /**
     * Mirrors the add dialog but pre-fills the fields from the item. Saving mutates the passed
     * ServerItem in place, so the caller's list holds the new values when the callback fires.
     */
    public static void showEditServerDialog(Activity activity, ServerListAdapter.ServerItem server, Handler.Callback cb) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText nameView = new EditText(activity);
        if (GameSettings.darkDialogs) {
            nameView.setTextColor(Color.WHITE);
        }
        nameView.setHint(activity.getString(R.string.name));
        nameView.setGravity(Gravity.CENTER);
        nameView.setInputType(InputType.TYPE_CLASS_TEXT);
        nameView.setPadding(30, 0, 30, 0);
        nameView.setMaxEms(7);
        nameView.setText(server.subtitle);
        EditText ipView = new EditText(activity);
        if (GameSettings.darkDialogs) {
            ipView.setTextColor(Color.WHITE);
        }
        ipView.setHint("IP");
        ipView.setLines(2);
        ipView.setInputType(InputType.TYPE_CLASS_TEXT);
        ipView.setGravity(Gravity.CENTER);
        ipView.setPadding(30, 0, 30, 0);
        ipView.setMaxEms(9);
        ipView.setMinEms(9);
        ipView.setText(server.name);
        layout.addView(nameView);
        layout.addView(ipView);
        new AlertDialogBuilder(activity)
                .setTitleText(activity.getString(R.string.add_new))
                .setCustomView(layout)
                .setConfirmButtonRes(R.string.ok, d -> saveServerEntry(nameView, ipView, activity, server, cb, d))
                .setCancelButton(activity.getString(R.string.cancel), null)
                .show();
    }

    @SuppressLint("SetTextI18n")
    public static void showCoinsRewardIfInGame(int coins) {
        // Shows nothing unless a game screen exists and is started. runOnUiThread lets callers on
        // background threads such as network callbacks use it.
        if (GameActivity.instance != null && GameActivity.isStarted) {
            GameActivity a = GameActivity.instance;
            a.runOnUiThread(() -> showCoinsRewardDialog(a, coins));
        }

    }

    /**
     * Reports the open event before building the dialog. Returns the builder so the caller can
     * keep a handle to the shown dialog.
     */
    @SuppressLint("SetTextI18n")
    public static AlertDialogBuilder showManualIpDialog(MenuActivity a) {
        AppHelper.reportTextEvent("manualIpDialog", "action", "open");
        EditText et = new EditText(a);
        et.setId(R.id.tv_ip);
        CheckBox keepIpCheckBox = new CheckBox(a);
        keepIpCheckBox.setChecked(false);
        keepIpCheckBox.setText(a.getString(R.string.keep_ip));
        keepIpCheckBox.setOnLongClickListener(v -> fillDefaultIp(et, keepIpCheckBox, v));
        LinearLayout layout = new LinearLayout(a);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(et);
        layout.addView(keepIpCheckBox);

        CheckBox homeIpCheckBox = new CheckBox(a);
        homeIpCheckBox.setText("Home IP");

        et.setPadding(30, 0, 30, 0);
        // A previously requested address takes priority. Otherwise the field shows the current
        // server address.
        if (!AppController.requestedAddress.isEmpty()) {
            et.setText(AppController.requestedAddress);
        } else {
            et.setText(AppController.serverAddress);
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder(a, AlertDialogBuilder.NORMAL_TYPE)
                .setTitleText(a.getString(R.string.enter_room_ip))
                .setConfirmText(a.getResources().getString(R.string.ok))
                .setConfirmClickListener(d -> applyManualIp(et, a, d))
                .setCancelText(a.getString(R.string.copy))
                .setCancelClickListener(d -> copyManualIp(a, et, d))
                .setNeutralButton(a.getString(R.string.list), d -> openIpList(a, d));

        dialog.setCustomView(layout);
        dialog.show();
        // Registered only after show and after the initial setChecked(false), so building the
        // dialog never counts as a user toggle. The long-press default fill can still trigger it.
        keepIpCheckBox.setOnCheckedChangeListener((b, checked) -> onKeepIpChanged(b, checked));
        return dialog;
    }

    /**
     * Same gate and thread hop as the coin reward: nothing shows unless a started game screen
     * exists.
     */
    public static void showSkinUnlockedIfInGame(String skinName) {
        if (GameActivity.instance != null && GameActivity.isStarted) {
            GameActivity a = GameActivity.instance;
            a.runOnUiThread(() -> showSkinUnlockedDialog(a, skinName));
        }
    }

    /**
     * withGetBtn only controls whether the link text is visible. The get-it button is always added
     * and opens the same link.
     */
    public static void showWebClientDialog(MenuActivity a, int logoId, String name, String desc, String link, boolean withGetBtn) {
        View specialView = LayoutInflater.from(a).inflate(R.layout.dialog_web_client, null);
        ImageView iv = specialView.findViewById(R.id.iv_logo);
        Picasso.with(a).load(logoId).into(iv);
        TextView tvLink = specialView.findViewById(R.id.tv_link);
        TextView tvDesc = specialView.findViewById(R.id.tv_desc);
        tvLink.setText(link);
        tvDesc.setText(desc);
        tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLink.setVisibility(withGetBtn ? View.VISIBLE : View.GONE);
        View.OnClickListener listener = v -> {
            openPartnerLink(link, a, name, v);
        };
        tvLink.setOnClickListener(listener);
        iv.setOnClickListener(listener);
        AlertDialogBuilder dlg = new AlertDialogBuilder(a, 4);
        dlg.setCustomView(specialView);
        dlg.setCancelButtonRes(R.string.cancel, null);
        dlg.setConfirmButtonRes(R.string.get_it, d -> triggerGetItClick(listener, a, d));
        dlg.show();
    }

    /**
     * The theme wrapper styles the popup. Icons are forced on before show because the reflection
     * call has to reach the popup helper first.
     */
    public static void showPartnersMenu(MenuActivity a, View v) {
        Context wrapper = new ContextThemeWrapper(a, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.inflate(R.menu.partners_menu);
        popup.setOnMenuItemClickListener(item -> onPartnerMenuItemClick(a, item));
        DialogHelper.forcePopupIcons(popup);
        popup.show();
    }

    /**
     * The description comes from the Booster matching the item id. Without a resource, the title
     * shows only the item name.
     */
    public static void showPurchaseDialog(SkinItem item, Activity activity, Handler.Callback callback) {
        View specialView = LayoutInflater.from(activity).inflate(R.layout.price_view, null);
        TextView priceView = specialView.findViewById(R.id.price);
        // The description resource, when present, is a format string filled only in the free-coins
        // branch.
        Integer res = Booster.fromId(item.id).getDescriptionRes();
        String message = "";
        if (res != null) {
            message = activity.getString(res);
        }

        if (item.type == SkinType.FREECOINS) {
            // For FREECOINS, the second space-separated token of item.description must be a "low-high"
            // range. VIP users see both bounds doubled: "10-50" becomes "20-100". The range and
            // item.rank fill the description's format arguments.
            String[] parts = item.description.split(" ");
            String scoreStr = parts[1];
            if (AppController.currentUser.selected) {
                String[] scoreParts = scoreStr.split("-");
                int low = Integer.parseInt(scoreParts[0]) * 2;
                int high = Integer.parseInt(scoreParts[1]) * 2;
                scoreStr = low + "-" + high;
            }
            // The range string fills both the price slot and the first format argument, with
            // item.rank as the second.
            priceView.setText(scoreStr);
            message = String.format(message, scoreStr, item.rank);
        } else {
            // Items that are not coin rewards show item.price in the price slot.
            priceView.setText(String.valueOf(item.price));
        }
        new AlertDialogBuilder(activity, 4)
                .setConfirmText(activity.getResources().getString(R.string.ok))
                .setTitleText("<b>" + item.getName() + ":</b><br/>" + message)
                .setCustomView(specialView)
                .setCancelText(activity.getString(R.string.cancel))
                .setConfirmButton(activity.getString(R.string.ok), d -> dismissAndPurchase(item, callback, activity, d))
                .show();
    }

    /**
     * Lays out one TextView per line by pairing each label format with the header value at the
     * same index, so both arrays must stay the same length and order.
     */
    public static void showReplayInfo(Context context, ReplayHeader hdr) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] format = new String[]{"Author ID: %s", "Room IP: %s", "GameMode: %s", "Date: %s", "GameVersion: %s", "OS: %s", "Device: %s"};
        // The date field is treated as epoch milliseconds and printed with Date.toString in the
        // device's default zone.
        String[] info = new String[]{String.valueOf(hdr.authorID), hdr.ip, hdr.gameMode, new Date(hdr.date).toString(), "(" + hdr.clientVersion + ") " + hdr.replayDetails, Platform.fromId(hdr.platformId).toString() + " " + hdr.osVersion, hdr.deviceModel};

        for (int i = 0; i < format.length; i++) {
            TextView tv = new TextView(context);
            if (i == 0) {
                // An author id of 0 shows the unknown-user text and is not clickable. Any other id
                // is underlined and opens that user's profile.
                if (info[i].equals("0")) {
                    tv.setText(String.format(format[i], context.getString(R.string.unknown_user)));
                } else {
                    tv.setText(Html.fromHtml(String.format(format[i], "<u>" + info[i] + "</u>")));
                    tv.setClickable(true);
                    // Copied into a local because the lambda can only capture effectively final
                    // variables, and the loop counter changes.
                    int index = i;
                    tv.setOnClickListener(v -> onReplayAuthorClick(context, info, index, v));
                }
            } else {
                tv.setText(String.format(format[i], info[i]));
            }
            layout.addView(tv);
        }

        new AlertDialogBuilder(context)
                .setTitleText("Replay info")
                .setCustomView(layout)
                .show();
    }

    /**
     * Starts latency probes for four regions into the delays container and pre-checks the button
     * for the current region, falling back to EU.
     */
    public static void showRegionDialog(SettingsActivity a) {
        View specialView = a.getLayoutInflater().inflate(R.layout.regions_radio_group, null);
        int checkedRbId;
        RadioGroup rg = specialView.findViewById(R.id.radio_group);
        LinearLayout llDelaysContainer = specialView.findViewById(R.id.ll_delays_container);
        LatencyMonitor mon = new LatencyMonitor(llDelaysContainer, new Region[]{Region.NA, Region.EU, Region.AS, Region.SA});
        switch (GameSettings.serverRegion) {
            case AS:
                checkedRbId = R.id.rb_as;
                break;
            case SA:
                checkedRbId = R.id.rb_sa;
                break;
            case NA:
                checkedRbId = R.id.rb_na;
                break;
            default:
                checkedRbId = R.id.rb_eu;
                break;
        }
        // Checked before the change listener is attached, so pre-selecting the current region does
        // not trigger a region switch.
        rg.check(checkedRbId);
        AlertDialogBuilder b = new AlertDialogBuilder(a);
        b.setCustomView(specialView);
        b.setTitle(a.getString(R.string.guide_select_region));
        rg.setOnCheckedChangeListener((group, rbId) -> onRegionSelected(b, a, group, rbId));
        // No confirm button is shown because picking a radio button applies the choice and closes
        // the dialog at once.
        b.hideConfirmButton();
        b.setOnDismissListener(d -> onRegionDialogDismissed(mon, d));
        b.show();
    }

    /**
     * Reads the skin name from the clicked row's name view. The dialog is shown only once
     * SkinCache delivers the bitmap for the lowercased name.
     */
    public static void showSkinDialogFromView(Context context, View v, AlertDialogBuilder.ButtonListener buyListener) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, 4);
        String name = ((TextView) v.findViewById(R.id.name)).getText().toString();
        dialog.setTitleText(name);
        SkinCache.getInstance().getFreeSkin(name.toLowerCase(), bmp -> showSkinPreviewDialog(context, dialog, buyListener, name, bmp));
    }

    /**
     * The shared static darkStyle is forced off while this dialog is built and shown, then
     * restored to its saved value, so other dialogs keep the user's style.
     */
    public static void showVipDescriptionDialog(Activity activity, boolean fromGame, String regularPrice, AlertDialogBuilder.ButtonListener onGetItClick) {
        boolean savedDarkStyle = AlertDialogBuilder.darkStyle;
        AlertDialogBuilder.darkStyle = false;
        String eventName = fromGame ? "VIPDescriptionDialogInGame" : "VIPDescriptionDialog";
        AppHelper.reportTextEvent(eventName, "action", "open");
        Context themedContext = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        LayoutInflater inflaterMenu = (LayoutInflater) themedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View specialView = inflaterMenu.inflate(R.layout.dialog_vip_description, null);
        if (fromGame) {
            ((TextView) specialView.findViewById(R.id.tv_title)).setText(activity.getString(R.string.dialog_vip_desc_title2));
            specialView.findViewById(R.id.iv_vip_mark).setVisibility(View.GONE);
        }
        if (regularPrice != null) {
            ((TextView) specialView.findViewById(R.id.tv_price)).setText(String.format(activity.getString(R.string.vip_price), regularPrice));
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder(themedContext, 4)
                .setCustomView(specialView)
                .setConfirmText(activity.getResources().getString(R.string.ok));

        // The VIP cell and its info icon share one listener that opens the border preview and
        // reports under this dialog's event name.
        android.view.View.OnClickListener showPreview = v -> openBorderPreview(activity, eventName, v);
        View vipItem = specialView.findViewById(R.id.iv_vip_cell);
        vipItem.setOnClickListener(showPreview);
        Animation pulseAnimation = AnimationUtils.loadAnimation(activity, R.anim.pulse);
        // An 800 ms pulse that repeats indefinitely draws attention to the VIP cell while the
        // dialog is open.
        pulseAnimation.setDuration(800);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        vipItem.setAnimation(pulseAnimation);
        vipItem.animate();
        specialView.findViewById(R.id.iv_vip_cell_info).setOnClickListener(showPreview);
        // The get-it button is offered only when the user's selected flag is false.
        if (!AppController.currentUser.selected) {
            dialog.setConfirmButton(activity.getString(R.string.get_it), onGetItClick);
        }
        dialog.show();
        AlertDialogBuilder.darkStyle = savedDarkStyle;
    }

    /**
     * Called after a battle dialog has been dismissed, when the user chooses to join or spectate.
     */
    public interface BattleActionListener {
        void onAction();
    }
}
