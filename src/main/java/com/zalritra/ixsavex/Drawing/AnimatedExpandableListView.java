/*
 * Adds animated opening and closing to an expandable list. Opening stores a per-group deadline in
 * the adapter's appearingUntil map and then expands, and rows that the adapter's final
 * getChildView builds before that deadline slide in. Closing fades the group's on-screen child
 * rows and collapses the group only when the fade ends. A plain adapter leaves the adapter field
 * null, so groups then open without animation.
 */
package com.zalritra.ixsavex.Drawing;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseLongArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView whose groups can open and close animated: the rows of an opening group
 * slide in, the rows of a closing group fade out before it closes. Its adapter must extend
 * AnimatedExpandableListAdapter, which gets the rows through getRealChildView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Milliseconds, shared by the slide-in, the fade-out and the deadline set after an expand.
     */
    private static final int ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The fade on collapse works on the row views alone and does not need this field.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // A deadline rather than a flag, because the rows are built later during layout and
            // every row built before it animates. Example: expanding at uptime 10000 stores 10250,
            // so a row built at 10100 slides in and one built at 10300 does not. A later expand of
            // the same group overwrites the entry.
            adapter.appearingUntil.put(groupPosition, SystemClock.uptimeMillis() + ANIMATION_DURATION);
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(final int groupPosition) {
        final List<View> rows = visibleChildRows(groupPosition);
        // None of the group's rows are on screen, so there is nothing to fade and the group closes
        // at once.
        if (rows.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        for (int i = 0; i < rows.size(); i++) {
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(ANIMATION_DURATION);
            // Keeps each row transparent after its fade, so it does not flash back before the
            // posted collapse removes it.
            fade.setFillAfter(true);
            // All fades have the same duration and start in the same loop, so the first row's end
            // stands for all of them and the collapse runs once.
            if (i == 0) {
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Posted: a list must not change its rows while it draws them.
                        post(() -> {
                            collapseGroup(groupPosition);
                            for (View row : rows) {
                                // Fill-after would otherwise keep these views invisible when the
                                // list reuses them for other positions.
                                row.clearAnimation();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            rows.get(i).startAnimation(fade);
        }
        return true;
    }

    /** The row views on screen that belong to the group's children. */
    private List<View> visibleChildRows(int groupPosition) {
        List<View> rows = new ArrayList<>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i of the view group sits at flat position first + i, and the packed form tells
            // whether that row is a child and of which group.
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                rows.add(getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * The adapter of an AnimatedExpandableListView: subclasses give the rows and their counts and
     * types under the "real" names; the rows of an opening group get their slide-in here.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** Group position to the uptime until which its new rows slide in. */
        private final SparseLongArray appearingUntil = new SparseLongArray();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract int getRealChildType(int groupPosition, int childPosition);

        public abstract int getRealChildTypeCount();

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Groups never opened with animation have no entry, and the default 0 lies below the
            // current uptime, so their rows get no slide-in.
            if (SystemClock.uptimeMillis() < appearingUntil.get(groupPosition, 0)) {
                AnimationSet slideIn = new AnimationSet(true);
                slideIn.addAnimation(new AlphaAnimation(0f, 1f));
                slideIn.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f));
                slideIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(slideIn);
            } else {
                // A recycled view may still carry a slide-in from an earlier row, so a row outside
                // the window has it stopped explicitly.
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getRealChildType(groupPosition, childPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount();
        }
    }
}
