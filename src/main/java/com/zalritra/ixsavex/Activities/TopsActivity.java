package com.zalritra.ixsavex.Activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.helpers.AppHelper;
import app.interfaces.Explainable;
import app.ui.RankingPagerAdapter;
import app.ui2.GameSettings;

/**
 * The rankings: level top, this and last week's experience tops and the tops per game mode, as
 * pages of one pager with a spinner of the tab titles; the info button shows the page's info
 * (for the weekly top, the time left).
 */
public class TopsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    public ViewPager pager;
    private RankingPagerAdapter pagerAdapter;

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
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tops);
        updateBackground();

        pager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(this, R.color.pager_strip_color));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tops_menu, menu);
        Spinner spinner = (Spinner) menu.findItem(R.id.game_mode_spinner).getActionView();
        ArrayAdapter<String> list = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pagerAdapter.getTabTitles());
        AppHelper.applyDropDownTheme(list, this);
        spinner.setAdapter(list);
        spinner.setOnItemSelectedListener(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                spinner.setSelection(position);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_info) {
            ((Explainable) pagerAdapter.getItem(pager.getCurrentItem())).showInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
