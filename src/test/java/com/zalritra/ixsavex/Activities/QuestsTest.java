/*
 * Claims and replaces quests for user 1 and collects the daily reward, checking the balance, the
 * server's call log and the views. Quests live in the static AppController.quests, which is
 * cleared first so the screen loads them again.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.DailyRewardActivity;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.server.PlayerInfo;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class QuestsTest {

    @Rule
    public Servers servers = Servers.api();

    private static int position(ListView list, int questId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PlayerInfo) list.getAdapter().getItem(i)).id == questId) {
                return i;
            }
        }
        return -1;
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /** Only a full quest is claimed (its coins added, then marked); replacing swaps one quest for another. */
    @Test
    public void claimFullQuestAndReplaceAnother() {
        RelationsTest.logIn(1);
        AppController.quests.clear();
        ListView list = Robolectric.buildActivity(QuestsActivity.class).setup().get().findViewById(R.id.listView);
        // Waits for three quests and for the first to have its description, so the list is fully
        // loaded before any click.
        Servers.waitUntil(() -> list.getAdapter().getCount() == 3 && AppController.quests.get(0).getDescription() != null, 5000);

        // Quest 2 is clicked first and is not full, so it makes no reward call; quest 1 is full,
        // and its 50 coins take the score from 1500 to 1550.
        list.performItemClick(null, position(list, 2), 0);
        list.performItemClick(null, position(list, 1), 0);
        Servers.waitUntil(() -> AppController.currentUser.getScore() == 1550, 5000);
        // The claimed quest stays in the list, marked inactive, and getReward was called exactly
        // once.
        assertTrue(((PlayerInfo) list.getAdapter().getItem(position(list, 1))).inactive);
        assertEquals(1, Collections.frequency(servers.api.calls, "/api/quests/getReward"));
        // The toast uses its own view; its message must mention the 50 coins.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertTrue(toast.getText().toString().contains("50"));

        // The change icon and a confirmation come first; clicking quest 2 and confirming again
        // replaces it, leaving three quests without id 2.
        list.getRootView().findViewById(R.id.iv_chane_one).performClick();
        confirm();
        list.performItemClick(null, position(list, 2), 0);
        confirm();
        Servers.waitUntil(() -> position(list, 2) == -1, 5000);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Today's reward is collected once; then the button is off and the day shows as done. */
    @Test
    public void dailyRewardCollectsOnce() {
        RelationsTest.logIn(1);
        DailyRewardActivity activity = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        // The collect button becomes enabled only once today's reward state has loaded.
        Servers.waitUntil(() -> activity.findViewById(R.id.btn_collect).isEnabled(), 5000);

        activity.findViewById(R.id.btn_collect).performClick();
        Servers.waitUntil(() -> !activity.findViewById(R.id.btn_collect).isEnabled(), 5000);
        // Collecting adds 20 coins to 1500 and raises the reward level to 1; the bonus flag is
        // cleared and the first row shows its completed mark.
        assertEquals(1520, AppController.currentUser.getScore());
        assertEquals(1, AppController.currentUser.dailyRewardLevel);
        assertFalse(DailyRewardActivity.isBonusFlagSet());
        assertTrue(activity.findViewById(R.id.ll_row1).findViewById(R.id.image_completed).isShown());
    }
}
