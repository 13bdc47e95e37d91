/*
 * Sets up a player's role and VIP badges and schedules the timed popups tied to the profile. The
 * badge methods fill ImageViews through Picasso and first cancel any pending request on the same
 * view, so an older load cannot overwrite the new image. The free-coins, level-coins and pet-skin
 * popups are all deferred through runDelayed, which runs them on a new timer thread after a delay
 * in milliseconds. Free coins and expired mass boosters also post EventBus events for other parts
 * of the UI.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Booster;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.Models.UserRole;
import com.zalritra.ixsavex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import events.FreeCoinsEvent;
import events.BoosterStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.api2.ApiRequests;
import app.helpers.ToastDispatcher;
import app.server.PlayerProfile;

public class UserBadges {

    /**
     * Shows proper user badge and sets the corresponding click handlers.
     */
    public static void setupRoleBadge(final Context context, Button yt, ImageView badge, final PlayerProfile player) {
        // The player's rank is the key into the YouTuber skin lookup.
        app.server.SkinItem youtubeSkin = app.server.SkinItem.byUserId(player.getRank());
        Picasso.with(context).cancelRequest(badge);
        boolean yt_role = youtubeSkin != null;
        if (yt_role) {
            if (yt != null) {
                yt.setVisibility(View.VISIBLE);
                bindYoutubeButton(context, youtubeSkin, yt);
            }
            // The YouTube mark is loaded even for a plain user, but the visibility set at the end
            // hides the badge for any role id at or below USER's.
            Picasso.with(context).load(R.drawable.role_yt_mark).into(badge);
        } else if (yt != null) {
            yt.setVisibility(View.GONE);
        }
        // mods should show the badge
        if (player.role == UserRole.MODER) {
            Picasso.with(context).load(R.drawable.role_mod_mark).into(badge);
        }
        // The toast names the role title, and for YouTube players it adds the skin name in
        // parentheses.
        badge.setOnClickListener((view) -> {
            String roleDesc = String.format(context.getString(R.string.user_role_desc), player.role.getTitle());
            if (yt_role) {
                roleDesc += " (" + youtubeSkin.getName() + ")";
            }
            ToastDispatcher.showLong(roleDesc);
        });
        badge.setVisibility((player.role.getId() <= UserRole.USER.getId()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows VIP badge (if read it from PlayerProfile)
     */
    public static void setupVipBadge(final Context context, ImageView badge, final PlayerProfile player) {
        Picasso.with(context).cancelRequest(badge);
        // The VIP icon and its click toast are set only while the view has no drawable, so a view
        // that already shows an image keeps it; only visibility follows player.selected on every
        // call.
        if (badge.getDrawable() == null) {
            Picasso.with(context).load(R.drawable.ic_vip).into(badge);
            badge.setOnClickListener((view) -> ToastDispatcher.showLong(String.format(context.getString(R.string.user_role_desc), "VIP")));
        }
        badge.setVisibility(player.selected ? View.VISIBLE : View.INVISIBLE);
    }

    private static void bindYoutubeButton(final Context context, final app.server.SkinItem youtubeSkin, Button yt) {
        if (yt != null) {
            yt.setOnClickListener((view) -> {
                // The skin's channel id fills the URL of the channel's videos page, which opens in
                // whatever app handles ACTION_VIEW.
                String url = String.format("https://www.youtube.com/channel/%s/videos", youtubeSkin.getChannelId());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            });
        }
    }

    /**
     * Any booster missing from activeBoosters counts as expired. MASS also posts an event, EXP only
     * shows a toast, and other categories are silent.
     */
    public static void checkExpiredBoosters(ArrayList<SkinItem> boosters) {
        for (SkinItem booster : boosters) {
            if (!AppController.activeBoosters.contains(booster)) {
                switch (Booster.findCategory(booster.id)) {
                    case MASS:
                        ToastDispatcher.showLong(R.string.mass_booster_has_expired);
                        EventBus.getDefault().post(new BoosterStateEvent());
                        break;
                    case EXP:
                        ToastDispatcher.showLong(R.string.exp_booster_has_expired);
                        break;
                }
            }
        }
    }

    /**
     * Loads the free coins item if needed and may show its popup
     */
    public static void claimFreeCoins() {
        // A free-coins item already in ownedItems is used directly; otherwise it is first loaded
        // into a fresh map, and the popup check runs in the load callback.
        SkinItem storedFreeCoins = AppController.ownedItems.get(Booster.FREECOINS.getId());
        if (storedFreeCoins == null) {
            HashMap<Integer, SkinItem> freeCoinsItems = new HashMap<>();
            ApiRequests.loadItems(freeCoinsItems, SkinType.FREECOINS, (msg) -> onFreeCoinsLoaded(freeCoinsItems, msg));
        } else {
            maybeShowFreeCoinsPopup(storedFreeCoins);
        }
    }

    /**
     * Returns true to the message callback; if the loaded items lack the free-coins id, null is
     * passed on and the popup check ignores it.
     */
    private static boolean onFreeCoinsLoaded(HashMap<Integer, SkinItem> freeCoinsItems, Message message) {
        final SkinItem freeCoins = freeCoinsItems.get(Booster.FREECOINS.getId());
        maybeShowFreeCoinsPopup(freeCoins);
        return true;
    }

    private static void maybeShowFreeCoinsPopup(final SkinItem freeCoins) {
        if (freeCoins == null) {
            return;
        }

        runDelayed(new TimerTask() {
            @Override
            public void run() {
                // shown with a 50% chance
                if (freeCoins.addedDate == null || (AppController.lastLaunchDate != null && freeCoins.addedDate.getTime() < AppController.lastLaunchDate.getTime())) {
                    if (Math.random() < 0.5) {
                        EventBus.getDefault().postSticky(new FreeCoinsEvent(freeCoins));
                    }
                }
            }
        }, 1000);
    }

    /**
     * Shows the level coin reward if the profile contains one
     */
    public static void rewardLevelCoins(JSONObject profile) {
        // The reward is used only when the key is present and positive; a non-numeric value reads
        // as 0 through optInt and shows nothing.
        if (profile.has("lvl_coin_reward")) {
            final int reward = profile.optInt("lvl_coin_reward", 0);
            if (reward > 0) {
                // The reward dialog is requested 2200 ms later on a timer thread, not on the main
                // thread.
                runDelayed(() -> grantCoins(reward), 2200);
            }
        }
    }

    private static void grantCoins(int coins) {
        DialogHelper.showCoinsRewardIfInGame(coins);
    }

    /**
     * Each call starts a new Timer thread and runs the task on it, not on the main thread; the
     * thread ends after the task. A Looper is prepared there for code that needs one on the current
     * thread.
     */
    public static void runDelayed(final Runnable task, int delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // the timer thread has no Looper of its own
                if (Looper.myLooper() == null) {
                    // Prepared only when missing, since Looper.prepare throws if the thread
                    // already has a Looper.
                    Looper.prepare();
                }

                task.run();
                timer.cancel();
            }
        }, delay);
    }

    public static void announceLevelUp(int oldLevel) {
        if (AppController.isLoggedIn && GameSettings.levelUpNotifications) {
            // Only a gain of exactly one level leads to a popup: going from 4 to 5 looks up the
            // pet name for level 5, while a jump from 4 to 6 shows nothing.
            if (AppController.currentUser.stats.getLevel() > oldLevel && AppController.currentUser.stats.getLevel() - oldLevel == 1) {
                // Pet names are keyed by level, so a level without a pet name gives null and no
                // dialog.
                final String name = SkinCatalog.petNames.get(AppController.currentUser.stats.getLevel());
                if (name != null) {
                    runDelayed(() -> showSkinUnlocked(name), 2000);
                }
            }
        }
    }

    private static void showSkinUnlocked(String name) {
        DialogHelper.showSkinUnlockedIfInGame(name);
    }
}
