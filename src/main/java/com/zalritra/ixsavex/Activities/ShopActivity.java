/*
 * Runs the shop screen. From it the user sees their coin balance, opens the coin-purchase screen,
 * claims free coins and buys mass and experience boosters. onCreate binds the views, wires each
 * clickable view to onClick and asks ApiRequests.loadItems to fill shopProducts with the booster
 * catalogue. onResume, and every UserInfoUpdatedEvent that arrives between onStart and onStop,
 * refresh the booster buttons and the coin counter. A click maps a view id to a Booster;
 * purchaseBooster finds it in shopProducts, halves the price under a discount and passes it to
 * DialogHelper, whose callback refreshes the buttons. The current user, owned items and active
 * boosters are read from static AppController state.
 */
package com.zalritra.ixsavex.Activities;

import android.animation.IntEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Booster;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.R;
import com.squareup.picasso.Picasso;

import app.helpers.TextUtil;

import java.util.HashMap;

import events.UserInfoUpdatedEvent;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.api2.ApiRequests;
import app.ui2.DialogHelper;
import app.ui2.NumberFormatter;
import app.ui2.GameSettings;
import widgets.TouchEffects;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through ShopActivity_ViewBinding and
     * are null until then.
     */
    @BindView(R.id.coins_value)
    TextView tvCoins;
    @BindView(R.id.btn_buy_coins)
    FancyButton btnBuyCoins;
    @BindView(R.id.btn_mass_boost_x1_5)
    FancyButton btnMassBoost_x1_5;
    @BindView(R.id.btn_mass_boost_x2)
    FancyButton btnMassBoost_x2;
    @BindView(R.id.btn_exp_boost_x2)
    FancyButton btnExpBoost_x2;
    @BindView(R.id.btn_exp_boost_x1_5)
    FancyButton btnExpBoost_x1_5;
    @BindView(R.id.btn_free_coins)
    FancyButton btnFreeCoins;
    @BindView(R.id.coins_container)
    LinearLayout coinsContainer;
    @BindView(R.id.iv_exp_booster_mark)
    ImageView ivExpBoosterMark;
    @BindView(R.id.iv_mass_booster_mark)
    ImageView ivMassBoosterMark;
    @BindView(R.id.iv_exp_discount)
    ImageView ivExpDiscount;
    @BindView(R.id.iv_mass_discount)
    ImageView ivMassDiscount;

    /**
     * Created in onCreate and given the processing message there.
     */
    public ProgressDialog progressDialog;

    /**
     * Booster catalogue keyed by item id, filled by ApiRequests.loadItems. purchaseBooster ignores
     * clicks while the map is empty or lacks the requested id.
     */
    private HashMap<Integer, SkinItem> shopProducts;
    /**
     * One interpolator shared by every coin animation, so the counter slows down as it nears the
     * new value.
     */
    private TimeInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Read when the activity object is constructed, so AppController.currentUser must already exist by
     * then. A value of 0 makes refreshCoins skip the count-up animation.
     */
    private int lastCoins = AppController.currentUser.getScore();

    /**
     * Callback handed to the purchase dialog. It re-checks which booster buttons stay enabled and
     * returns true to mark the message as handled.
     */
    private boolean onRefreshMessage(Message msg) {
        refreshBoostButtons();
        return true;
    }

    private void onProgressCancelled(DialogInterface dialogInterface) {

    }

    /**
     * Animation update listener: on each frame it formats the current interpolated integer with
     * the shared NumberFormatter and redraws the label.
     */
    private void updateCoinsText(ValueAnimator valueAnimator) {
        tvCoins.setText(NumberFormatter.getFormat().format(valueAnimator.getAnimatedValue()));
        tvCoins.invalidate();
    }

    /**
     * Changes the button only when the user already owns a free-coins item; otherwise the layout's
     * text and enabled state stay as they are. A non-empty TextUtil.timeAgo result for the item's
     * addedDate disables the button and appends that text in parentheses after the label. An empty
     * result re-enables the button with the plain label.
     */
    private void updateFreeCoinsButton() {
        SkinItem freeCoinsItem = AppController.ownedItems.get(Booster.FREECOINS.getId());
        if (freeCoinsItem != null) {
            String timeAgoStr = TextUtil.timeAgo(freeCoinsItem.addedDate);
            if (!timeAgoStr.isEmpty()) {
                btnFreeCoins.setText(getString(R.string.free_coins) + " (" + timeAgoStr + ")");
                btnFreeCoins.setEnabled(false);
            } else {
                btnFreeCoins.setText(getString(R.string.free_coins));
                btnFreeCoins.setEnabled(true);
            }
        }
    }

    /**
     * Returns without any feedback when the catalogue has not loaded or holds no item for this
     * booster's id.
     */
    private void purchaseBooster(Booster booster) {
        if (shopProducts.size() == 0) {
            return;
        }
        SkinItem skin = shopProducts.get(booster.getId());
        if (skin == null) {
            return;
        }
        // boosters are offered at half price while the discount is active
        if (AppController.currentUser.hasDiscount && skin.type == SkinType.BOOSTER) {
            // Builds a discounted copy and leaves the catalogue entry alone, so later clicks start
            // from the full price again. Integer division rounds down; for example, a price of 25
            // becomes 12.
            skin = new SkinItem(skin.id, skin.type, skin.name, skin.description, skin.price / 2);
        }
        // DialogHelper handles the purchase itself, and onRefreshMessage is called back to update
        // the button states.
        DialogHelper.showPurchaseDialog(skin, this, this::onRefreshMessage);
    }

    /**
     * This method only disables buttons, never re-enables them, so a button stays disabled for the
     * life of the activity once its booster has been seen active. An active x2 booster also
     * disables the x1.5 button of the same kind, while an active x1.5 booster leaves x2 available.
     * Values without a case, such as FREECOINS, change nothing.
     */
    private void refreshBoostButtons() {
        updateFreeCoinsButton();
        for (int i = 0; i < AppController.activeBoosters.size(); ++i) {
            SkinItem item = AppController.activeBoosters.get(i);
            Booster booster = Booster.fromId(item.id);
            switch (booster) {
                case MASS_X1_5: btnMassBoost_x1_5.setEnabled(false);
                    break;
                case MASS_X2: {btnMassBoost_x1_5.setEnabled(false); btnMassBoost_x2.setEnabled(false);}
                    break;
                case EXP_X1_5: btnExpBoost_x1_5.setEnabled(false);
                    break;
                case EXP_X2: {btnExpBoost_x1_5.setEnabled(false); btnExpBoost_x2.setEnabled(false);}
                    break;
            }
        }
    }

    /**
     * Does nothing before the views are bound. When lastCoins is 0, the number is set directly and
     * lastCoins stays 0, so later calls also set it directly. Otherwise the label counts up from
     * lastCoins to the current score over 1000 ms, for example from 500 to 800, and the new score
     * is stored as the next starting point.
     */
    private void refreshCoins() {
        if (tvCoins != null) {
            int coins = AppController.currentUser.getScore();
            if (lastCoins == 0) {
                tvCoins.setText(NumberFormatter.getFormat().format(coins));
            } else {
                ValueAnimator anim = ValueAnimator.ofObject(new IntEvaluator(), lastCoins, coins);
                anim.setDuration(1000);
                anim.addUpdateListener(this::updateCoinsText);
                anim.setInterpolator(interpolator);
                anim.start();
                lastCoins = coins;
            }
        }
    }

    /**
     * Several views share one action. The coin container opens the coin-purchase screen just like
     * the buy button, and each booster icon buys the x2 booster of its kind. Ids not listed here
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_coins:
            case R.id.coins_container:
                startActivity(new Intent(this, BuyCoinsActivity.class));
                break;
            case R.id.btn_free_coins: purchaseBooster(Booster.FREECOINS); break;
            case R.id.btn_exp_boost_x1_5: purchaseBooster(Booster.EXP_X1_5); break;
            case R.id.btn_exp_boost_x2:
            case R.id.iv_exp_booster_mark: purchaseBooster(Booster.EXP_X2); break;
            case R.id.btn_mass_boost_x1_5: purchaseBooster(Booster.MASS_X1_5); break;
            case R.id.btn_mass_boost_x2:
            case R.id.iv_mass_booster_mark: purchaseBooster(Booster.MASS_X2); break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        // backgroundView and backgroundRes come from the base activity and are reapplied together
        // with the theme.
        applyTheme();  // reapply theme on rotate
        backgroundView.setImageResource(backgroundRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Settings are loaded first so that GameSettings.darkDialogs reflects the stored choice.
        // setTheme has to come before setContentView to affect the views it inflates.
        AppController.loadSettings();
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        setContentView(R.layout.activity_coins);
        // Binding has to follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        updateBackground();
        // Each view here gets this activity as its click listener and the shared press effect. A
        // view added to this array needs a matching case in onClick.
        for (View btn : new View[] {btnBuyCoins, btnFreeCoins, coinsContainer, btnMassBoost_x1_5,
                btnMassBoost_x2, btnExpBoost_x1_5, btnExpBoost_x2, ivMassBoosterMark, ivExpBoosterMark}) {
            btn.setOnClickListener(this);
            btn.setOnTouchListener(TouchEffects.PRESS_EFFECT);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setOnCancelListener(this::onProgressCancelled);
        updateBackground();

        // fit() makes Picasso wait until each ImageView has been measured and then scales the
        // resource to its bounds.
        Picasso.with(this).load(R.drawable.exp_booster_icon).fit().into(ivExpBoosterMark);
        Picasso.with(this).load(R.drawable.mass_booster_icon).fit().into(ivMassBoosterMark);
        // The coin icon is not one of the bound fields, so it is found by id here.
        Picasso.with(this).load(R.drawable.coin_100).fit().into((ImageView)findViewById(R.id.coin_mark));

        // A new map is made for each creation of the activity. refreshCoins then draws the
        // starting balance.
        shopProducts = new HashMap<>();
        ApiRequests.loadItems(shopProducts, SkinType.BOOSTER,null);
        refreshCoins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs every time the screen comes back, so the booster states and the balance reflect changes
     * made elsewhere, such as on the coin-purchase screen. The discount badges are loaded only
     * when a discount is active. Their visibility is set in both cases, so the badges are hidden
     * again once the discount ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshBoostButtons();
        refreshCoins();
        if (AppController.currentUser.hasDiscount) {
            Picasso.with(this).load(R.drawable.ic_50percent_discount).fit().into(ivMassDiscount);
            Picasso.with(this).load(R.drawable.ic_50percent_discount).fit().into(ivExpDiscount);
        }
        ivMassDiscount.setVisibility(AppController.currentUser.hasDiscount ? View.VISIBLE : View.INVISIBLE);
        ivExpDiscount.setVisibility(AppController.currentUser.hasDiscount ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the activity is started.
        // EventBus throws if the same subscriber is registered twice without an unregister in
        // between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles UserInfoUpdatedEvent with the same refresh steps as onResume, minus the discount
     * badges.
     */
    @Subscribe
    public void updateInfo(UserInfoUpdatedEvent event) {
        refreshBoostButtons();
        refreshCoins();
    }
}
