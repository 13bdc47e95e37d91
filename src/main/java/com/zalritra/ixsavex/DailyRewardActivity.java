package com.zalritra.ixsavex;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritra.ixsavex.Activities.BaseActivity;

import app.helpers.AppHelper;

import java.util.ArrayList;

import app.api2.ApiRequests;

/**
 * Shows the seven reward days in two rows plus a collect button. All state comes from
 * AppController.currentUser.dailyRewardLevel: bits 0–6 mark completed days and bit 7 (128) marks a
 * collectable reward.
 */
public class DailyRewardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index i is day i+1 and corresponds to bit i of completedMask.
     */
    private ArrayList<View> dayViews = new ArrayList<>();
    private Button collectButton;
    /**
     * Copied from dailyRewardLevel, then normalized by updateCompletedMask before any painting.
     */
    private int completedMask = 0;
    private boolean bonusAvailable;
    private LinearLayout row1Layout;
    private LinearLayout row2Layout;

    /**
     * Days 1–4 go into the first row and 5–7 into the second. The reward text is day × 20 coins,
     * e.g. day 3 shows "60 coins". Day 7 shows the chest icon and "up to" 1000 coins instead.
     */
    @SuppressLint("SetTextI18n")
    private void populateDays() {
        int[] dayIcons = {R.drawable.ic_coins20, R.drawable.ic_coins40, R.drawable.ic_coins60, R.drawable.ic_coins80, R.drawable.ic_coins100, R.drawable.ic_coins120, R.drawable.ic_chest};
        for (int i = 1; i <= 7; i++) {
            LinearLayout row = i <= 4 ? this.row1Layout : this.row2Layout;
            View dayView = getLayoutInflater().inflate(R.layout.daily_reward_day_layout, row, false);
            ((TextView) dayView.findViewById(R.id.tv_title)).setText(String.format(getString(R.string.day), Integer.valueOf(i)));
            TextView rewardText = dayView.findViewById(R.id.tv_reward);
            ((ImageView) dayView.findViewById(R.id.iv_coins)).setImageResource(dayIcons[i - 1]);
            rewardText.setText((i * 20) + " " + getString(R.string.coins).toLowerCase());
            if (i == 7) {
                rewardText.setText(String.format(getString(R.string.up_to), 1000) + " " + getString(R.string.coins).toLowerCase());
            }
            row.addView(dayView);
            this.dayViews.add(dayView);
        }
    }

    public static boolean isBonusFlagSet() {
        return (AppController.currentUser.dailyRewardLevel & 128) != 0;
    }

    private boolean onRewardCollected(Message message) {
        refreshRewards();
        return false;
    }

    private boolean onInfoLoaded(Message message) {
        refreshRewards();
        return false;
    }

    private void applyDayState(View view, DayState dayState) {
        int ordinal = dayState.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return;
                }
                view.findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor("#4DA1C156"));
                view.findViewById(R.id.image_completed).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_coins).setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.daily_reward_border_green);
                return;
            }
            view.findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor("#4Dfca260"));
            view.findViewById(R.id.iv_coins).setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.daily_reward_border_orange);
            return;
        }
        view.findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor("#4DC3C3C3"));
        view.findViewById(R.id.iv_coins).setVisibility(View.VISIBLE);
        view.findViewById(R.id.image_completed).setVisibility(View.INVISIBLE);
        view.setBackgroundResource(R.drawable.daily_reward_border_gray);
    }

    private void refreshRewards() {
        // Order matters: the bonus bit is read from the raw level, because normalization keeps
        // only the count of bits 0–6 and drops bit 7.
        this.completedMask = AppController.currentUser.dailyRewardLevel;
        boolean bonusSet = isBonusFlagSet();
        this.bonusAvailable = bonusSet;
        this.collectButton.setEnabled(bonusSet);
        // The painting below reads the normalized mask, so it must run after this line.
        updateCompletedMask();
        updateDayViews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_collect) {
            ApiRequests.collectReward(new Handler.Callback() {
                @Override
                public final boolean handleMessage(Message message) {
                    return DailyRewardActivity.this.onRewardCollected(message);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reward);
        this.collectButton = findViewById(R.id.btn_collect);
        this.collectButton.setOnClickListener(this);
        this.row1Layout = findViewById(R.id.ll_row1);
        this.row2Layout = findViewById(R.id.ll_row2);
        this.row1Layout.removeAllViews();
        this.row2Layout.removeAllViews();
        populateDays();
        ApiRequests.loadMyInfo(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                return DailyRewardActivity.this.onInfoLoaded(message);
            }
        });
    }

    // First day whose bit is not set in the mask, one day earlier while the bonus flag is set
    int findNextDay() {
        // Example: mask 0b111 gives 3 (day 4) without the bonus and 2 (day 3) with it. Mask 0 with
        // the bonus gives max(0, -1) = 0. A normalized mask never sets bit 7, so the result is at
        // most 7.
        for (int i = 0; i < 8; i++) {
            if ((this.completedMask & (1 << i)) == 0) {
                return this.bonusAvailable ? Math.max(0, i - 1) : i;
            }
        }
        return -1;
    }

    void updateDayViews() {
        int i = 0;
        int nextDay = findNextDay();
        while (i < this.dayViews.size()) {
            View view = this.dayViews.get(i);
            // A completed day is marked DONE unless it is the next day or the last one (index 6);
            // those two get no state from this loop.
            if ((this.completedMask & (1 << i)) != 0) {
                if (i != nextDay && i != 6) {
                    applyDayState(view, DayState.DONE);
                }
            } else {
                applyDayState(view, DayState.TODO);
            }
            i++;
        }
        // A result of 7, when all seven days are done without a bonus, is past the list, so no day
        // is marked CURRENT.
        if (nextDay != -1 & (nextDay < this.dayViews.size())) {
            applyDayState(this.dayViews.get(nextDay), DayState.CURRENT);
        }
    }

    // Rebuilds the mask as a contiguous run of as many days as were completed
    void updateCompletedMask() {
        int mask;
        int daysCompleted = 0;
        for (int day = 0; day < 7; day++) {
            if ((this.completedMask & (1 << day)) != 0) {
                daysCompleted++;
            }
        }
        AppHelper.reportEvent("DailyReward", "daysCompleted", daysCompleted);
        if (daysCompleted != 0) {
            mask = 0;
            for (int day = 0; day < daysCompleted; day++) {
                mask |= 1 << day;
            }
        } else {
            mask = 0;
        }
        this.completedMask = mask;
    }
}
