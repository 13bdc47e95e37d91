/*
 * Builds one tab per text of the android:entries attribute as equal-width TextViews in a
 * horizontal row, and colours the tab at selectedTab. A tap on an enabled, unselected tab changes
 * selectedTab, repaints all tabs and then calls the listener with the tab's index and text.
 * setSelectedTab repaints without calling the listener.
 */
package com.zalritra.ixsavex.Drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of which one is selected (android:entries gives their texts). A tap on another
 * tab selects it and tells the listener.
 */
public class SwitchMultiButton extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF3F8FD2;
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;
    private static final int TEXT_COLOR = 0xFF3F8FD2;

    private final List<TextView> tabs = new ArrayList<>();
    private int selectedTab;
    private OnSwitchListener listener;

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        // Without entries the row stays empty, and selectedTab still starts at 0.
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                addTab(texts[i], i);
            }
        }
        showSelection();
    }

    private void addTab(CharSequence text, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        // This is 8dp in pixels, truncated by the cast; at density 2.0 it is 16.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(v -> onTabClick(position));
        // A width of 0 with weight 1 splits the row's width equally among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tabs.add(tab);
    }

    private void onTabClick(int position) {
        // A tap on the already selected tab is ignored, so the listener hears only real changes.
        if (!isEnabled() || position == selectedTab) {
            return;
        }
        setSelectedTab(position);
        if (listener != null) {
            listener.onSwitch(position, tabs.get(position).getText().toString());
        }
    }

    /**
     * There is no range check: a position with no tab leaves every tab shown unselected, and the
     * listener is not told.
     */
    public void setSelectedTab(int position) {
        selectedTab = position;
        showSelection();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /** A disabled switch is dimmed and ignores taps. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void showSelection() {
        // Repaints every tab, because the previously selected one has to lose its colour.
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == selectedTab;
            tab.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            tab.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }
}
