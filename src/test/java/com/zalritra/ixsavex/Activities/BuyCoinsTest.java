/*
 * Buys a coin pack through a billing client set to report payment, and claims the shop's free
 * coins, checking the API calls, the stored balance and what the screens show. The @After method
 * resets the paid flag so it never carries into another test.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {

    @Rule
    public Servers servers = Servers.api();

    @After
    public void unpaid() {
        BillingClient.setPaidForTest(false);
    }

    /** A paid coin pack is prepared and consumed at the API before the balance rises. */
    @Test
    public void paidCoinPackIsPreparedConsumedAndCredited() throws Exception {
        RelationsTest.logIn(1);
        BillingClient.setPaidForTest(true);
        BuyCoinsActivity activity = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        ListView packs = activity.findViewById(R.id.listView);
        Servers.waitUntil(() -> packs.getAdapter() != null, 5000);
        // cheapest is the last index; the item just before it must be the coins_5000 pack, and
        // that pack is the one clicked.
        int cheapest = packs.getAdapter().getCount() - 1;
        assertEquals("coins_5000", ((SkuDetails) packs.getAdapter().getItem(cheapest - 1)).getSku());

        packs.performItemClick(null, cheapest - 1, cheapest - 1);
        // User 1 starts at 1500 coins; the 5000 pack brings the score to 7000, after a prepare
        // call and then a consume call, in that order.
        Servers.waitUntil(() -> AppController.currentUser.getScore() == 7000, 5000);
        assertEquals(Arrays.asList("/api/purchase/prepare", "/api/purchase/consume"), servers.api.calls.stream()
                .filter(path -> path.startsWith("/api/purchase")).collect(Collectors.toList()));
        assertEquals(7000, servers.api.user(1).getInt("coins"));
        // Balances show with a space between thousands, so 7000 reads 7 000.
        Servers.waitUntil(() -> activity.tvCoins.getText().toString().equals("7 000"), 3000);
    }

    /** The shop's Free coins buys the free-coins item: coins once, then the button waits out its cooldown. */
    @Test
    public void freeCoinsGiveCoinsOnceThenShowCooldown() throws Exception {
        RelationsTest.logIn(1);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The click is repeated until a dialog shows, since the button may not act until the shop
        // has loaded.
        Servers.waitUntil(() -> {
            shop.btnFreeCoins.performClick();
            return ShadowDialog.getLatestDialog() != null;
        }, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        Servers.waitUntil(() -> !shop.btnFreeCoins.isEnabled(), 5000);
        int coins = servers.api.user(1).getInt("coins");
        // The free amount varies, so only a range is checked: 10 to 50 coins above the starting
        // 1500, and the button's text then holds a time in brackets.
        assertTrue(coins >= 1510 && coins <= 1550);
        assertTrue(shop.btnFreeCoins.getTextViewObject().getText().toString().startsWith(shop.getString(R.string.free_coins) + " ("));
    }
}
