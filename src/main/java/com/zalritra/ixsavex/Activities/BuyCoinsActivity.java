/*
 * Shows the player's coin balance and a list of purchasable coin products. onCreate sets up the
 * theme and layout, then creates a BillingManager around a PurchaseActivity subclass, which
 * reports loaded products and finished purchases back here. Products are shown on the UI thread,
 * and tapping one starts a purchase through BillingManager. After a purchase the balance counts up
 * with an animation from the score recorded before it.
 */
package com.zalritra.ixsavex.Activities;

import android.animation.IntEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.ui.CoinListAdapter;

import java.util.List;

import app.ui2.BillingManager;
import app.ui2.NumberFormatter;
import app.ui2.PurchaseActivity;
import app.ui2.GameSettings;

public class BuyCoinsActivity extends BaseActivity {
    private BillingManager billingManager;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * One decelerating interpolator is reused by every coin animation.
     */
    private TimeInterpolator interpolator = new DecelerateInterpolator();
    @BindView(R.id.coins_value)
    TextView tvCoins;

    /**
     * Buys the adapter item at the tapped position; the other arguments are not used.
     */
    private void onProductClick(CoinListAdapter coinListAdapter, AdapterView adapterView, View view, int position, long id) {
        this.billingManager.buyCoins(coinListAdapter.getItem(position), this);
    }

    private void onCoinsAnimationUpdate(ValueAnimator valueAnimator) {
        // IntEvaluator makes the animated value an Integer, which is formatted like the static
        // text.
        this.tvCoins.setText(NumberFormatter.getFormat().format(valueAnimator.getAnimatedValue()));
        this.tvCoins.invalidate();
    }

    private void showProductList(List list) {
        // A new adapter is built for each product list, replacing the previous one.
        final CoinListAdapter coinListAdapter = new CoinListAdapter(this, list);
        this.listView.setAdapter(coinListAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
                BuyCoinsActivity.this.onProductClick(coinListAdapter, adapterView, view, position, id);
            }
        });
        this.listView.invalidate();
    }

    /**
     * startValue is the starting value. If it is 0, the text is set directly. Otherwise
     * the count runs from it to amount over 1000 ms, slowing down, e.g. 500 up to 1500.
     */
    private void updateCoins(int amount, int startValue) {
        // Nothing happens before tvCoins is bound.
        if (this.tvCoins != null) {
            if (startValue == 0) {
                this.tvCoins.setText(NumberFormatter.getFormat().format(amount));
                return;
            }
            ValueAnimator valueAnimator = new ValueAnimator();
            // Counts between the two ints, e.g. from 500 to 1500 after a 1000-coin purchase.
            valueAnimator.setObjectValues(startValue, amount);
            valueAnimator.setDuration(1000);
            valueAnimator.setEvaluator(new IntEvaluator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator2) {
                    BuyCoinsActivity.this.onCoinsAnimationUpdate(valueAnimator2);
                }
            });
            valueAnimator.setInterpolator(this.interpolator);
            valueAnimator.start();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before currentUser is read below.
        AppController.init();
        // Theme is set before setContentView, since views take their theme when inflated.
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        setContentView(R.layout.activity_buy_coins);
        ButterKnife.bind(this);
        updateBackground();
        final PurchaseActivity billingActivity = new PurchaseActivity(this) {
            @Override
            public void onPurchasesUpdated(List<SkuDetails> list) {
                BuyCoinsActivity.this.onProductsLoaded(list);
            }

            // Animates from coinsAtStart to the new score, then records the new score as the base
            // for the next purchase.
            @Override
            public void onPurchaseDone() {
                super.onPurchaseDone();
                BuyCoinsActivity.this.updateCoins(AppController.currentUser.getScore(), this.coinsAtStart);
                this.coinsAtStart = AppController.currentUser.getScore();
            }
        };
        // Both arguments are the current score: a zero score sets the text directly, and any other
        // score animates from itself to itself with no visible change.
        updateCoins(AppController.currentUser.getScore(), AppController.currentUser.getScore());
        this.billingManager = new BillingManager(billingActivity, null);
    }

    public void onProductsLoaded(final List<SkuDetails> list) {
        // Products may be reported from any thread, so the list is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BuyCoinsActivity.this.showProductList(list);
            }
        });
    }
}
