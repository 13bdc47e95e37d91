/*
 * Starts the launcher with the region set to EU and checks the first-start dialog, the game mode
 * list, the server address picked for each mode, the hint, and that the nickname and mode survive
 * a restart. Further tests cover the servers list when the first server entry is removed and the
 * confirm dialog shown before joining a coins battle room. GameSettings statics are set before
 * each activity is built, because the menu reads them as it starts; addresses are polled with
 * Servers.waitUntil, as server lists load asynchronously.
 */
package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.ServerListAdapter;
import app.ui2.GameSettings;
import testsupport.Servers;

/** The launcher as it starts: first-start dialog, nickname, game modes, picked server (for each mode), hint. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Rule
    public Servers servers = Servers.api();

    @Test
    public void menuShowsModesPickedServerAndHintAndKeepsNicknameAndMode() {
        GameSettings.serverRegion = Region.EU;
        // Set off in each test that waits for the menu to fill in a server address itself.
        GameSettings.keepManualIp = false;
        ActivityController<MenuActivity> first = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = first.get();

        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // Confirming the welcome dialog stores first_start as false; idling the main looper runs
        // any posted work before the preference is read.
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppController.getPreferences().getBoolean("first_start", true));

        Spinner modes = menu.findViewById(R.id.sp_game_mode);
        // Items are read in spinner order, so position 2, selected later, is FRIENDS.
        String[] names = new String[modes.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) modes.getItemAtPosition(i);
        }
        assertEquals(Arrays.asList("FFA", "REVIVE", "FRIENDS", "TEAMS"), Arrays.asList(names));
        Servers.waitUntil(() -> menu.tvIP.getText().toString().equals("127.0.0.1:9001"), 5000);
        assertTrue(Arrays.asList(menu.getResources().getStringArray(R.array.hints)).contains(menu.tvHint.getText().toString()));

        menu.tvNickname.setText("Tester");
        modes.setSelection(2);
        Servers.waitUntil(() -> menu.tvIP.getText().toString().startsWith("127.0.0.1:9061"), 5000);
        // The first menu goes through pause, stop and destroy before a second one is built, which
        // must show the same nickname and mode.
        first.pause().stop().destroy();

        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("Tester", again.tvNickname.getText().toString());
        assertEquals("FRIENDS", again.gameModesSpinner.getSelectedItem());
    }

    /** A region whose servers have no FFA lists its first mode first, with no empty FFA group. */
    @Test
    public void serversListOfRegionWithoutFfaStartsWithItsFirstMode() throws Exception {
        // The first entry of the API data's servers array is removed; the list's first group must
        // then be REVIVE, with no empty FFA group before it.
        servers.api.data.getJSONArray("servers").remove(0);
        GameSettings.serverRegion = Region.EU;
        ServersListActivity list = Robolectric.buildActivity(ServersListActivity.class).setup().get();
        // The update indicator is hidden once the list has loaded, so the adapter's groups are
        // ready.
        Servers.waitUntil(() -> list.updateIndicator.getVisibility() == View.GONE, 5000);
        assertEquals("REVIVE", ((ServerListAdapter) list.listView.getExpandableListAdapter()).getGroup(0).label);
    }

    /** Play on an address whose room is a coins battle asks first; Cancel only closes, Join starts the match there. */
    @Test
    public void playOnCoinsBattleRoomShowsBattleDialogAndJoins() {
        GameSettings.keepManualIp = false;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Servers.waitUntil(() -> menu.tvIP.getText().length() > 0, 5000);
        // Set only after the menu has shown its own address, so its pick is already made and Play
        // uses this address.
        AppController.serverAddress = "127.0.0.1:9041";
        // confirm_button carries the Cancel text and cancel_button the Join text: the first pass
        // presses Cancel, which only closes the dialog, the second presses Join.
        for (int button : new int[] {R.id.confirm_button, R.id.cancel_button}) {
            List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
            menu.findViewById(R.id.btn_play).performClick();
            // An earlier test's login may still pop its free-coins offer up, before or after the battle
            // dialog, so the battle dialog is looked for among the new dialogs by its text.
            Dialog[] battleShown = new Dialog[1];
            Servers.waitUntil(() -> (battleShown[0] = newBattleDialog(menu, before)) != null, 5000);
            Dialog battle = battleShown[0];
            assertEquals(menu.getString(button == R.id.confirm_button ? R.string.cancel : R.string.join_game), ((TextView) battle.findViewById(button)).getText().toString());
            battle.findViewById(button).performClick();
            if (button == R.id.confirm_button) assertNull("Cancel starts no game", shadowOf(menu).getNextStartedActivity());
            assertFalse(battle.isShowing());
        }
        // Only Join started an activity, so the next started one is the game, still at the address
        // set above.
        assertEquals(SnakeGameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("127.0.0.1:9041", AppController.serverAddress);
    }

    /**
     * Returns a shown dialog not in before whose content text begins with the coins-battle string
     * followed by 100, or null when none has appeared yet, so the wait keeps polling.
     */
    private static Dialog newBattleDialog(MenuActivity menu, List<Dialog> before) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.content_text);
            if (!before.contains(dialog) && text != null && text.getText().toString().startsWith(menu.getString(R.string.coins_battle) + "100")) return dialog;
        }
        return null;
    }
}
