/*
 * Binds ShopActivity's twelve view fields to its layout by resource id and clears them again in
 * unbind. The constructor fills each field with a lookup that checks the view's class. unbind
 * nulls the fields and throws if it is called a second time. The coin icon that ShopActivity finds
 * by id itself is not among these fields.
 */
package com.zalritra.ixsavex.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalritra.ixsavex.R;

import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

public class ShopActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is also what marks the bindings as cleared.
     */
    private ShopActivity target;

    public ShopActivity_ViewBinding(ShopActivity target, View source) {
        this.target = target;
        // Each lookup throws with the quoted field description in its message if the id is missing
        // from source or the view has a different class.
        target.tvCoins = Utils.findRequiredViewAsType(source, R.id.coins_value, "field 'tvCoins'", TextView.class);
        // The buttons are requested as FancyButton, so the layout must declare these ids with that
        // class.
        target.btnBuyCoins = Utils.findRequiredViewAsType(source, R.id.btn_buy_coins, "field 'btnBuyCoins'", FancyButton.class);
        target.btnMassBoost_x1_5 = Utils.findRequiredViewAsType(source, R.id.btn_mass_boost_x1_5, "field 'btnMassBoost_x1_5'", FancyButton.class);
        target.btnMassBoost_x2 = Utils.findRequiredViewAsType(source, R.id.btn_mass_boost_x2, "field 'btnMassBoost_x2'", FancyButton.class);
        target.btnExpBoost_x1_5 = Utils.findRequiredViewAsType(source, R.id.btn_exp_boost_x1_5, "field 'btnExpBoost_x1_5'", FancyButton.class);
        target.btnExpBoost_x2 = Utils.findRequiredViewAsType(source, R.id.btn_exp_boost_x2, "field 'btnExpBoost_x2'", FancyButton.class);
        target.btnFreeCoins = Utils.findRequiredViewAsType(source, R.id.btn_free_coins, "field 'btnFreeCoins'", FancyButton.class);
        target.coinsContainer = Utils.findRequiredViewAsType(source, R.id.coins_container, "field 'coinsContainer'", LinearLayout.class);
        target.ivExpBoosterMark = Utils.findRequiredViewAsType(source, R.id.iv_exp_booster_mark, "field 'ivExpBoosterMark'", ImageView.class);
        target.ivMassBoosterMark = Utils.findRequiredViewAsType(source, R.id.iv_mass_booster_mark, "field 'ivMassBoosterMark'", ImageView.class);
        target.ivExpDiscount = Utils.findRequiredViewAsType(source, R.id.iv_exp_discount, "field 'ivExpDiscount'", ImageView.class);
        target.ivMassDiscount = Utils.findRequiredViewAsType(source, R.id.iv_mass_discount, "field 'ivMassDiscount'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local so the fields can still be cleared after the member is nulled.
        ShopActivity target = this.target;
        // A second unbind finds null here and fails instead of silently succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After this, every bound field in ShopActivity is null, so any later use, such as
        // refreshCoins, skips work or must not run.
        target.tvCoins = null;
        target.btnBuyCoins = null;
        target.btnMassBoost_x1_5 = null;
        target.btnMassBoost_x2 = null;
        target.btnExpBoost_x1_5 = null;
        target.btnExpBoost_x2 = null;
        target.btnFreeCoins = null;
        target.coinsContainer = null;
        target.ivExpBoosterMark = null;
        target.ivMassBoosterMark = null;
        target.ivExpDiscount = null;
        target.ivMassDiscount = null;
    }
}
