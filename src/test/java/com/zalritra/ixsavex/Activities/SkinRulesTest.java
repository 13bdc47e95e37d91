/*
 * Tests buying premium skins with coins and the level check on level skins, by driving the
 * catalogue screen against the API of the Servers rule. openCatalogue logs a user in, waits for
 * both item loads and opens the catalogue on a pager page. tapSkin clicks rows by name, dialog
 * finds the catalogue's newest open dialog, and confirm presses its confirm button and drains the
 * main looper. returnToMenu replays the catalogue's result into a new menu activity. The last two
 * tests build an adapter and items directly. Results pass between steps through static state in
 * AppController and GameSettings, which the assertions read.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.api2.ApiRequests;
import app.lists.ListItem;
import app.ui.MainPagerAdapter;
import app.ui.PremiumSkinAdapter;
import app.ui2.GameSettings;
import testsupport.Servers;

/** Buying premium skins with coins and the level gate of level skins, from the catalogue to the menu. */
@RunWith(RobolectricTestRunner.class)
public class SkinRulesTest {

    @Rule
    public Servers servers = Servers.api();

    /** Logs the stand-in user in, loads the skin prices and opens the catalogue on a page. */
    private SkinsListActivity openCatalogue(int userId, int page) {
        // Clearing the flag first means the wait below passes only once this login has answered.
        AppController.isLoggedIn = false;
        ApiRequests.login("fb-token-" + userId, LoginType.FB);
        // Comparing getRank() with userId makes the wait end only when the user of this token is
        // the one logged in.
        Servers.waitUntil(() -> AppController.isLoggedIn && AppController.currentUser.getRank() == userId, 5000);
        // One flag per load, because each callback sets its own slot, and a lambda can write array
        // elements but not local variables.
        boolean[] loaded = new boolean[2];
        ApiRequests.loadMyItems(msg -> loaded[0] = true);
        ApiRequests.loadItems(null, SkinType.SKIN, msg -> loaded[1] = true);
        Servers.waitUntil(() -> loaded[0] && loaded[1], 5000);
        // The catalogue is built only after owned items and prices are in, so its pages are filled
        // from loaded data.
        SkinsListActivity catalogue = Robolectric.buildActivity(SkinsListActivity.class).setup().get();
        ((ViewPager) catalogue.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Idling the main looper lets the page change and the page fragments' views settle before
        // tapSkin reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return catalogue;
    }

    private static void tapSkin(SkinsListActivity catalogue, int page, String name) {
        ViewPager pager = catalogue.findViewById(R.id.viewpager);
        ListView list = ((MainPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listView);
        // Every row whose name matches is clicked. A name missing from the page clicks nothing,
        // and the next confirm then fails in dialog.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ListItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                // The click gets a freshly built row for position i, and i is passed as both
                // position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    /** The catalogue's newest dialog (other screens' dialogs, e.g. a free coins offer, aside). */
    private static Dialog dialog(SkinsListActivity catalogue) {
        // Robolectric keeps every dialog shown so far, so the loop goes from newest to oldest.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // A dialog's context may be a wrapper, for example for a theme, so it is unwrapped
            // until it reaches the catalogue or a context that wraps nothing.
            while (owner instanceof ContextWrapper && owner != catalogue) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A catalogue dialog that was already dismissed is skipped, so a closed confirmation
            // cannot stand in for the one now open.
            if (owner == catalogue && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        // Reached when no shown dialog belongs to the catalogue and is still showing, which fails
        // the calling test.
        throw new AssertionError("no dialog");
    }

    private static void confirm(SkinsListActivity catalogue) {
        dialog(catalogue).findViewById(R.id.confirm_button).performClick();
        // Running posted work after the click lets the next dialog appear before the next confirm
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A skin answer reaches the menu as the catalogue's does on the phone. */
    private static void returnToMenu(int code, Intent answer) {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // The catalogue's result code and intent are handed to the menu under request code 33.
        // Tearing the menu down afterwards gives each call its own activity.
        menu.get().onActivityResult(33, code, answer);
        menu.pause().stop().destroy();
    }

    @Test
    public void premiumSkinIsBoughtAtItsPriceAndBecomesTheDefaultSkin() {
        // Buying takes three confirmations. Between the second and the third, the balance must
        // fall from 1500 by the price of 700 to 800.
        SkinsListActivity catalogue = openCatalogue(1, 0);
        tapSkin(catalogue, 0, "monster");
        confirm(catalogue);
        confirm(catalogue);
        Servers.waitUntil(() -> AppController.currentUser.getScore() == 1500 - 700, 5000);
        confirm(catalogue);

        // The result code has to equal the PREMIUM category id for the menu to set the skin.
        assertEquals(SkinCategory.PREMIUM.getId(), shadowOf(catalogue).getResultCode());
        returnToMenu(shadowOf(catalogue).getResultCode(), shadowOf(catalogue).getResultIntent());
        assertEquals("monster", GameSettings.defaultSkinName);
    }

    @Test
    public void tooFewCoinsBuyNothing() {
        SkinsListActivity catalogue = openCatalogue(5, 0);
        tapSkin(catalogue, 0, "monster");
        confirm(catalogue);
        confirm(catalogue);
        String notEnough = catalogue.getString(R.string.not_enough_coins);
        // The toast text is read from its custom view's toastMessage field, so only this message
        // ends the wait, not any other toast.
        Servers.waitUntil(() -> ShadowToast.getLatestToast() != null && notEnough.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString()), 5000);
        // Too few coins send the user on to BuyCoinsActivity.
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());
        // Reloading the user's info from the server shows the balance kept there, 50, rather than
        // a value held locally.
        ApiRequests.loadMyInfo(null);
        Servers.waitUntil(() -> AppController.currentUser.getScore() == 50, 5000);
        assertFalse(AppController.ownedItems.containsKey(212));
        assertNull(shadowOf(catalogue).getResultIntent());
    }

    /** Gina is at level 7: "carp" (level 10) is refused by the catalogue and by the menu, "fish" (level 7) is taken. */
    @Test
    public void levelSkinAboveThePlayersLevelIsRefused() {
        SkinsListActivity catalogue = openCatalogue(2, 2);
        tapSkin(catalogue, 2, "carp");
        confirm(catalogue);
        // A refused level skin shows low_lvl_message in the catalogue's newest dialog and sets no
        // result.
        TextView error = dialog(catalogue).findViewById(R.id.content_text);
        assertEquals(catalogue.getString(R.string.low_lvl_message), error.getText().toString());
        assertNull(shadowOf(catalogue).getResultIntent());

        tapSkin(catalogue, 2, "fish");
        confirm(catalogue);
        confirm(catalogue);
        returnToMenu(shadowOf(catalogue).getResultCode(), shadowOf(catalogue).getResultIntent());
        assertEquals("fish", GameSettings.defaultSkinName);

        // A hand-built LVL answer for carp checks the menu's own level test. The menu clears the
        // default skin to an empty name instead of taking carp.
        returnToMenu(SkinCategory.LVL.getId(), new Intent().putExtra("prem", true).putExtra("skin", "carp"));
        assertEquals("", GameSettings.defaultSkinName);
    }

    /** A premium list row that showed a gift mark, reused for an owned skin or a free one, shows none. */
    @Test
    public void reusedPremiumRowDropsTheGiftMark() {
        // The first item is marked selected. It and the next item share id 1801 and differ only in
        // the last constructor argument, and the third item has its own id and price 0.
        PremiumSkinAdapter adapter = new PremiumSkinAdapter(RuntimeEnvironment.getApplication());
        SkinItem gift = new SkinItem(1801, SkinType.SKIN, "hangry_pumpkin", "", -1, false);
        gift.selected = true;
        adapter.setItems(new ArrayList<>(Arrays.asList(gift, new SkinItem(1801, SkinType.SKIN, "hangry_pumpkin", "", -1, true),
                new SkinItem(1, SkinType.SKIN, "appleface", "", 0, false))));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Row 0 is built without a view to reuse and shows the mark. The following calls pass that
        // same view back as convertView.
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.gift_mark).getVisibility());
        assertNotEquals(View.VISIBLE, adapter.getView(1, row, list).findViewById(R.id.gift_mark).getVisibility());
        // Binding row 0 again puts the mark back, so the last check starts a reuse from a marked
        // row for the third item.
        adapter.getView(0, row, list);
        assertNotEquals(View.VISIBLE, adapter.getView(2, row, list).findViewById(R.id.gift_mark).getVisibility());
    }

    /** Two items equal but for their added date and rank are one item to a hash set. */
    @Test
    public void equalItemsWithOtherDateAndRankHashAlike() {
        SkinItem owned = new SkinItem(5, SkinType.SKIN, "Fox", "fox.png", 3);
        owned.addedDate = new Date();
        owned.rank = 2;
        // The lookup succeeds only if equals and hashCode leave addedDate and rank out, because
        // the stored item differs from the probe in exactly those two.
        assertTrue(new HashSet<>(Collections.singleton(owned)).contains(new SkinItem(5, SkinType.SKIN, "Fox", "fox.png", 3)));
    }
}
