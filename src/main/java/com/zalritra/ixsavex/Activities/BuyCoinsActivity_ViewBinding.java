/*
 * Connects BuyCoinsActivity's balance text and product list to the layout by id, and nulls them on
 * unbind. Lookups fail with an exception naming the field if an id is missing.
 */
package com.zalritra.ixsavex.Activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalritra.ixsavex.R;

import butterknife.internal.Utils;

public class BuyCoinsActivity_ViewBinding implements Unbinder {
    private BuyCoinsActivity target;

    public BuyCoinsActivity_ViewBinding(BuyCoinsActivity buyCoinsActivity, View view) {
        this.target = buyCoinsActivity;
        buyCoinsActivity.tvCoins = Utils.findRequiredViewAsType(view, R.id.coins_value, "field 'tvCoins'", TextView.class);
        buyCoinsActivity.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        BuyCoinsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvCoins = null;
        target.listView = null;
    }
}
