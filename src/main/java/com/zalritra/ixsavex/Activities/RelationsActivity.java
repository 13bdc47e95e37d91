/*
 * Hosts a pager of relation lists whose pages can also be chosen from a spinner in the action bar,
 * plus a menu action that opens a user profile from a typed numeric id. The spinner and the pager
 * drive each other by position, and each page change lets the newly shown page refresh if it was
 * marked stale. While the activity is started it listens on the EventBus for relation changes:
 * each change reloads the visible page at once and marks every other page to refresh when it is
 * next selected. An intent extra "action" equal to 10 hides the home button and is passed on to
 * the pager adapter.
 */
package com.zalritra.ixsavex.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;
import app.ui.FriendsPagerAdapter;
import app.ui2.GameSettings;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import events.RelationChangedEvent;
import dialogs.AlertDialogBuilder;
import app.interfaces.Reloadable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

public class RelationsActivity extends BaseActivity
        implements AdapterView.OnItemSelectedListener {

    public ViewPager pager;
    private FriendsPagerAdapter pagerAdapter;

    /**
     * Empty or non-numeric text, or a number outside int range, makes parseInt throw, which shows
     * an error toast instead of opening UserInfoActivity; the dialog is not closed here in either
     * case.
     */
    private void openUserById(EditText field, AlertDialogBuilder d) {
        try {
            int id = Integer.parseInt(field.getText().toString());
            Intent i = new Intent(this, UserInfoActivity.class);
            i.putExtra("id", id);
            startActivity(i);
        } catch (NumberFormatException ex) {
            ToastDispatcher.showShort(R.string.error);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        applyTheme();
        updateBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.init();
        // The dark theme is set before applyTheme and setContentView, so the layout is inflated
        // with it.
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tops);
        updateBackground();

        // Stays 0 when the activity is started with no extras or with no "action" value.
        int action = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getInt("action", 0);
        }
        if (action == 10) {
            hideHomeButton();
        }

        pager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FriendsPagerAdapter(getSupportFragmentManager(),
                action == 10);
        pager.setAdapter(pagerAdapter);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
        if (GameSettings.darkDialogs) {
            pagerTabStrip.setTextColor(Color.WHITE);
        } else {
            pagerTabStrip.setTextColor(Color.BLACK);
        }
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(this, R.color.pager_strip_color));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.relations_menu, menu);
        MenuItem item = menu.findItem(R.id.game_mode_spinner);
        Spinner spinner = (Spinner) item.getActionView();
        // Spinner positions are used directly as pager page indexes and the other way round, so
        // the order of this array has to match the pager's page order.
        ArrayList<String> spinnerValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.relation_types_array)));
        ArrayAdapter<String> list = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerValues);
        AppHelper.applyDropDownTheme(list, this);
        spinner.setAdapter(list);
        spinner.setOnItemSelectedListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the spinner in step with swipes, then lets the page catch up on a reload
                // that was deferred while it was off screen.
                spinner.setSelection(position);
                ((Reloadable) pagerAdapter.getItem(position)).refreshIfPending();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The spinner position selects the pager page of the same index.
        pager.setCurrentItem(arg2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_user_by_id) {
            // A centred numeric field about nine characters wide, shown as the dialog's content;
            // the entered value is read by openUserById on confirm.
            final EditText input = new EditText(this);
            input.setHint("ID");
            input.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            input.setLayoutParams(lp);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setPadding(30, 0, 30, 0);
            input.setMaxEms(9);
            input.setMinEms(9);
            new AlertDialogBuilder(this).setTitleText(getString(R.string.type_user_id)).setCustomView(input)
                    .setConfirmButton(R.string.ok, dialog -> openUserById(input, dialog))
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means relation events arrive only
        // while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void updateData(RelationChangedEvent event) {
        ToastDispatcher.showLong(event.result.getMessage());
        int currentPage = pager.getCurrentItem();

        // Every page is cast to Reloadable. Only the visible page reloads now; the rest are
        // flagged and reload when onPageSelected calls refreshIfPending.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == currentPage) {
                ((Reloadable) pagerAdapter.getItem(currentPage)).reload();
            } else {
                ((Reloadable) pagerAdapter.getItem(i)).markPendingRefresh();
            }
        }
    }
}
