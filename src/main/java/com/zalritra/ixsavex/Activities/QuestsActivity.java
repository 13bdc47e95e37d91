/*
 * Shows the player's quest list, backed by the shared AppController.quests list, and lets the
 * player either claim a finished quest's reward or swap one quest for another. On creation it
 * requests quest data from the server, fetching quest names first when names or quests are still
 * empty, and each server reply refreshes the list adapter. The replaceMode flag decides what a row
 * tap does: normally it claims a reward, but after the player accepts the replace dialog the next
 * tap asks to replace that quest. After a claim or a replace, the game screen's quest display is
 * also refreshed when a GameActivity instance exists.
 */
package com.zalritra.ixsavex.Activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.api2.ApiRequests;
import app.helpers.AppHelper;
import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;
import app.server.PlayerInfo;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.ExperienceView;
import mehdi.sakout.fancybuttons.FancyButton;
import com.zalritra.ixsavex.Models.PlayerStats;
import com.zalritra.ixsavex.R;

import java.util.ArrayList;

import dialogs.AlertDialogBuilder;

public class QuestsActivity extends BaseActivity {

    /**
     * Holds the same list object as AppController.quests, not a copy, so server changes to that
     * list show up here once the adapter is notified.
     */
    private final ArrayList<PlayerInfo> quests = AppController.quests;
    private QuestAdapter questAdapter;
    private View changeOneButton;
    /**
     * Set by enterReplaceMode and cleared only in onReplaced, so cancelling the confirmation
     * dialog keeps the screen in replace mode for the next tap.
     */
    private boolean replaceMode = false;

    private void confirmReplace(final PlayerInfo quest) {
        new AlertDialogBuilder(this, AlertDialogBuilder.WARNING_TYPE).setTitleText(String.format(getString(R.string.q_replace_x), quest.getDescription()))
                .setConfirmButton(R.string.ok, t -> replaceQuest(quest, t))
                .setCancelButton(R.string.cancel, null)
                .show();
    }

    /**
     * Taps on quests that are not yet full, or whose reward was already collected (inactive), do
     * nothing, so only completed, unclaimed quests reach the server.
     */
    private void claimReward(final PlayerInfo quest) {
        if (quest.isFull() && !quest.inactive)
            ApiRequests.getQuestReward(quest, msg -> onRewardClaimed(quest, msg));
    }

    /**
     * Runs after the server swaps a quest: it leaves replace mode and checks the lock again,
     * hiding the change button if any quest now has the champion flag.
     */
    private boolean onReplaced(Message msg) {
        questAdapter.notifyDataSetChanged();
        if (GameActivity.instance != null)
            GameActivity.instance.uiController.updateQuest();
        replaceMode = false;
        changeOneButton.setVisibility(isReplaceLocked() ? View.INVISIBLE : View.VISIBLE);
        ToastDispatcher.showShortOfType(R.string.q_replaced, 1);
        return false;
    }

    /**
     * The confirmation dialog is closed before the request, so the reply reaches onReplaced with
     * no dialog open.
     */
    private void replaceQuest(PlayerInfo quest, AlertDialogBuilder t) {
        AppHelper.reportTextEvent("Quests", "change_one", "id" + quest.id);
        t.closeDialog();
        ApiRequests.changeQuest(quest, msg -> onReplaced(msg));
    }

    private boolean onRewardClaimed(PlayerInfo quest, Message msg) {
        AppHelper.reportTextEvent("Quests", "get_reward", "id" + quest.id);
        questAdapter.notifyDataSetChanged();
        if (GameActivity.instance != null)
            GameActivity.instance.uiController.updateQuest();
        return false;
    }

    private boolean onQuestsUpdated(Message m) {
        questAdapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Second step of the first-load chain: once quest names arrive, the quests themselves are
     * fetched and then shown through onQuestsUpdated.
     */
    private boolean onQuestsLoaded(Message m) {
        ApiRequests.loadQuests(msg -> onQuestsUpdated(msg));
        return true;
    }

    private boolean onQuestsRefreshed(Message m) {
        questAdapter.notifyDataSetChanged();
        return false;
    }

    private void onQuestClick(AdapterView<?> t, View v, int p, long m) {
        PlayerInfo q = (PlayerInfo) questAdapter.getItem(p);
        // The same tap either starts a replace confirmation or a reward claim, depending on
        // whether the player entered replace mode first.
        if (replaceMode) {
            confirmReplace(q);
        } else {
            claimReward(q);
        }
    }

    private void enterReplaceMode(AlertDialogBuilder t) {
        replaceMode = true;
        ToastDispatcher.showShortOfType(R.string.q_choose_replace, 0);
        t.closeDialog();
    }

    private void showReplaceDialog(View v) {
        new AlertDialogBuilder(this).setContentText(R.string.q_replace_desc)
                .setConfirmButton(R.string.replace, t -> enterReplaceMode(t))
                .setCancelButton(R.string.cancel, null)
                .show();
    }

    /**
     * Returns true as soon as any quest has the champion flag. An empty list gives false, which
     * leaves the change button visible. The shared list is locked while it is scanned.
     */
    private boolean isReplaceLocked() {
        synchronized (AppController.quests) {
            for (int i = 0; i < AppController.quests.size(); i++) {
                if (AppController.quests.get(i).champion) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Quest names are fetched first whenever either shared list is empty; otherwise only the
        // quests are reloaded and the adapter is refreshed.
        if (AppController.questNames.size() == 0 || AppController.quests.size() == 0)
            ApiRequests.loadQuestNames(msg -> onQuestsLoaded(msg));
        else
            ApiRequests.loadQuests(msg -> onQuestsRefreshed(msg));
        // inflate content
        setContentView(R.layout.activity_quests);
        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(questAdapter = new QuestAdapter());
        lv.setOnItemClickListener((t, v, q, m) -> onQuestClick(t, v, q, m));
        TextView timeView = (TextView) findViewById(R.id.tv_qtime_left);
        // Without a known reset date, the countdown text keeps whatever the layout defines.
        if (AppController.questsResetDate != null) {
            String timeLeft = TextUtil.formatElapsed(AppController.serverTime, AppController.questsResetDate, false);
            timeView.setText(String.format(getString(R.string.reset_in), timeLeft));
        }
        changeOneButton = findViewById(R.id.iv_chane_one);
        changeOneButton.setOnClickListener(v -> showReplaceDialog(v));
        // Replacing is offered only while no quest has the champion flag.
        changeOneButton.setVisibility(isReplaceLocked() ? View.INVISIBLE : View.VISIBLE);
        AppHelper.reportEvent("Quests", "collected_count", PlayerInfo.countInactive());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class QuestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return quests.size();
        }

        @Override
        public Object getItem(int p) {
            return quests.get(p);
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(int p, View v, ViewGroup t) {
            ViewHolder holder;
            // Child views are looked up only when a row is first inflated; recycled rows get their
            // holder back from the view tag.
            if (v == null) {
                holder = new ViewHolder();
                v = getLayoutInflater().inflate(R.layout.listitem_quest, t, false);
                holder.nameView = (TextView) v.findViewById(R.id.name);
                holder.rewardView = (TextView) v.findViewById(R.id.tv_reward);
                holder.progressView = (ExperienceView) v.findViewById(R.id.ev_progress);
                holder.collectButton = (FancyButton) v.findViewById(R.id.btn_collect);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // set up ui
            PlayerInfo quest = quests.get(p);
            holder.nameView.setText(quest.getDescription());
            holder.rewardView.setText(String.valueOf(quest.getReward()));
            // Rows are recycled, so the alpha must be reset here; otherwise a row that last showed
            // a completed quest at 0.5 would stay dimmed.
            v.setAlpha(1f);
            if (quest.isFull()) {
                holder.progressView.setVisibility(View.GONE);
                holder.collectButton.setVisibility(View.VISIBLE);
                // A full but inactive quest has already paid out, so its button is disabled and
                // the row is dimmed.
                if (quest.inactive) {
                    holder.collectButton.setText(getString(R.string.completed));
                    holder.collectButton.setEnabled(false);
                    v.setAlpha(0.5f);
                } else {
                    holder.collectButton.setText(getString(R.string.get_reward));
                    holder.collectButton.setEnabled(true);
                }
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.collectButton.setVisibility(View.GONE);
                // show progress
                PlayerStats stats = new PlayerStats();
                stats.currentExp = quest.progress;
                stats.nextLevelExp = quest.goal;
                holder.progressView.setUserProgress(stats);
            }
            return v;
        }

        private class ViewHolder {
            TextView nameView, rewardView;
            ExperienceView progressView;
            FancyButton collectButton;
        }
    }
}
