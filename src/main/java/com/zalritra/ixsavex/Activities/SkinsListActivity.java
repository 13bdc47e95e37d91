/*
 * Shows skins in a tabbed ViewPager whose pages come from MainPagerAdapter, with a spinner, an
 * info button and a name search in the action bar that act on the page currently shown. The
 * spinner and the pager are kept in step both ways: choosing an entry moves the pager, and swiping
 * selects the matching entry, which fires onItemSelected again. Pages are cast to interfaces when
 * used: Filterable for search, Explainable for info, Actionable on selection. shareApp posts a
 * link through the Facebook share dialog and runs its callback only after a successful share.
 */
package com.zalritra.ixsavex.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookException;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import com.facebook.share.Sharer;

import com.facebook.share.widget.ShareDialog;

import app.helpers.AppHelper;

import app.ui.MainPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import dialogs.AlertDialogBuilder;

import app.interfaces.Filterable;
import app.interfaces.Explainable;
import app.interfaces.Actionable;

import app.ui2.GameSettings;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

import androidx.core.content.ContextCompat;

public class SkinsListActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Both are set in onCreate. The menu code and the search dialog use them to find the current
     * page.
     */
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    /**
     * Receives activity results in onActivityResult and passes them on to the share dialog's
     * registered callback.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * The callback from the latest shareApp call. When the share succeeds it is called with a null
     * Message.
     */
    private Handler.Callback shareCallback;

    /**
     * Filters as the user types. After each edit, the whole current text goes to the filter of the
     * page that is current at that moment, so that page must implement Filterable.
     */
    private void showSearchDialog() {
        final EditText input = new EditText(this);
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setPadding(30, 0, 30, 0);
        // Setting the minimum and maximum to the same value fixes the field at nine ems wide.
        input.setMaxEms(9);
        input.setMinEms(9);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Filterable filterable = (Filterable) pagerAdapter.getItem(viewPager.getCurrentItem());
                filterable.getFilter().filter(s.toString());
            }
        });
        Dialog dialog = new AlertDialogBuilder(this)
                .setTitle(getString(R.string.type_skin_name))
                .setView(input)
                .buildWithPositiveButton("Ok", null);
        // Making the decor view 75% opaque keeps the filtered list partly visible behind the
        // dialog.
        dialog.getWindow().getDecorView().setAlpha(0.75f);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach Facebook's CallbackManager before the superclass, so the share callback in
        // onCreate fires after the share screen returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        applyTheme();  // reapply theme on rotate
        updateBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded before the theme choice, and setTheme comes before setContentView so
        // the chosen theme applies to the inflated views.
        AppController.loadSettings();
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_skinslist);
        // Create the adapter that will return a fragment for each page
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
        // The tab text is opaque white on the dark theme and opaque black otherwise.
        if (GameSettings.darkDialogs) {
            strip.setTextColor(0xFFFFFFFF);
        } else {
            strip.setTextColor(0xFF000000);
        }
        strip.setTabIndicatorColor(ContextCompat.getColor(this, R.color.pager_strip_color));

        updateBackground();

        // The callback manager has to exist before registerCallback links the share dialog to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                System.out.println("fb share onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                System.out.println("fb share onError");
            }

            // Only success runs shareCallback; cancel and error only print a message.
            @Override
            public void onSuccess(Sharer.Result result) {
                System.out.println("fb share Success share");
                if (shareCallback != null) {
                    shareCallback.handleMessage(null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skins_activity_menu, menu);

        MenuItem infoItem = menu.findItem(R.id.btn_info);
        // The info item's action view is used as a TextView, and a space is appended to its title.
        TextView tv = (TextView) infoItem.getActionView();
        tv.setText(infoItem.getTitle().toString().concat(" "));
        infoItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.reportTextEvent("SkinsList", "action", "btn_info_click");
                // The current page must implement Explainable or this cast fails.
                Explainable shownPage = (Explainable) pagerAdapter.getItem(viewPager.getCurrentItem());
                shownPage.showInfo();
            }
        });


        // The spinner position is used directly as the page index, so these four entries must
        // match the adapter's pages in the same order.
        MenuItem gameModeItem = menu.findItem(R.id.game_mode_spinner);
        Spinner spinner = (Spinner) gameModeItem.getActionView();
        List<String> spinnerArray =  new ArrayList<>();
        spinnerArray.add(getString(R.string.premium));
        spinnerArray.add(getString(R.string.free));
        spinnerArray.add(getString(R.string.lvls));
        spinnerArray.add(getString(R.string.youtube));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerArray);
        AppHelper.applyDropDownTheme(spinnerArrayAdapter, this);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the entry triggers onItemSelected, which sets the pager to the page it
                // already shows and reports that page as shown.
                spinner.setSelection(position);
            }
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
            @Override public void onPageScrollStateChanged(int state) {}
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        viewPager.setCurrentItem(i);
        // The page is read again after setCurrentItem, so it is the page just selected; it must
        // implement Actionable.
        Actionable page = (Actionable) pagerAdapter.getItem(viewPager.getCurrentItem());
        AppHelper.onPageShown(page);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only the search item is handled here; every item, including this one, is still passed to
        // the superclass.
        if (item.getItemId() == R.id.search_skin_by_name) {
            showSearchDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the background each time the screen returns.
        updateBackground();
    }

    public void shareApp(Handler.Callback callback) {
        // When the device cannot show a link share, nothing happens and the callback is neither
        // stored nor run.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareCallback = callback;
            Uri uri = Uri.parse("https://share-link.example");
            ShareHashtag hashTag = new ShareHashtag.Builder().setHashtag("#blob_game").build();
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(uri)
                    .setShareHashtag(hashTag)
                    .setQuote(getString(R.string.share_text).replace("%1$s", "")
                    ).build();
            shareDialog.show(content);
        }
    }
}
