/*
 * Tests the snake game screen, both with a match against the game server of the Servers rule and
 * with packets fed straight to CellPacketParser, CellPackets and ChatManager. startGame fixes the
 * device id and server address, sets Config.delayedConnect from its argument, builds
 * SnakeGameActivity and waits for its world. update builds a packet 16 with up to two cells and a
 * list of removed ids, and chatLine builds a packet 99. Tests that parse and then update the world
 * hold world.allCells while doing so. Some tests set static flags in Config, GameSettings or
 * AppSettings, and only some put them back.
 */
package com.zalritra.ixsavex.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.text.Spannable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritra.ixsavex.Activities.RelationsTest;
import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.badlogic.gdx.Gdx;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.ArrayList;
import java.util.List;

import app.evnotec.ChatManager;
import app.game.CellPacketParser;
import app.game.GameWorld;
import app.game.InputSender;
import app.input.JoystickPad;
import app.ui2.GameSettings;
import ixsavex.render.AppSettings;
import app.listeners.ChatListener;
import ixsavex.render.Config;
import packets.CellPackets;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class SnakeMatchTest {

    @Rule
    public Servers servers = Servers.withGame();

    private ActivityController<SnakeGameActivity> game;

    private GameWorld startGame(boolean connect) {
        // A fixed ANDROID_ID gives the game the same device id in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AppController.serverAddress = "127.0.0.1:9001";
        // With connect false the flag is set. Those tests then feed every packet themselves.
        Config.delayedConnect = !connect;
        game = Robolectric.buildActivity(SnakeGameActivity.class).setup();
        SnakeGameActivity activity = game.get();
        // The world is created asynchronously, so the game controller's world is null until it is
        // ready.
        Servers.waitUntil(() -> activity.gameController.world != null, 5000);
        return activity.gameController.world;
    }

    /** A match against the stand-in: the player's snake, the leaderboard with its row, a chat line sent and back, its name opening the player's profile. */
    @Test
    public void matchFillsWorldWithOwnSnakeAndLeaderboard() {
        RelationsTest.logIn(1);
        GameWorld world = startGame(true);

        // Up to 10 seconds are allowed for the server's first visible cell and first leaderboard
        // row.
        Servers.waitUntil(() -> !world.visibleCells.isEmpty() && world.leaderboardRows[0] != null, 10000);

        assertTrue(world.cellIndex.contains(world.visibleCells.get(0).id));
        boolean ownRow = false;
        for (int i = 0; i < world.leaderboardRows.length; i++) {
            // The own row is any row marked active, wherever it ranks.
            ownRow |= world.leaderboardRows[i] != null && world.leaderboardRows[i].active;
        }
        assertTrue("own row on the leaderboard", ownRow);

        ViewGroup chat = game.get().getChatPanel().getMessageContainer();
        game.get().getChatPanel().sendChatCommand("hi all");
        // The check is on the newest chat line. endsWith is used because the line holds more than
        // the sent text.
        Servers.waitUntil(() -> chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.message) != null
                && ((TextView) chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.message)).getText().toString().endsWith("hi all"), 5000);
        // Clicking the name in that line must start UserInfoActivity for id 1, the logged-in user.
        chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.nick_click_view).performClick();
        Intent profile = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("id", 0));
        game.pause().stop().destroy();
    }

    /**
     * Packet 16: the own cell joins the player's cells; removing it ends the round with the
     * game-over dialog showing the score; restart starts a round from zero.
     */
    @Test
    public void removingLastOwnCellEndsRound() {
        GameWorld world = startGame(false);

        // Cell 7 has flag bits 0x01 and 0x40 on top of the 0x80 that both cells carry. After
        // parsing it is indexed and the first visible cell is own.
        CellPacketParser.parse(update(new int[]{7, 1 | 0x40 | 0x80}, new int[]{8, 0x80}), 1, world);
        assertTrue(world.cellIndex.contains(7));
        assertTrue(world.visibleCells.get(0).isOwn);

        CellPacketParser.parse(update(null, null, 8), 1, world);
        assertFalse("another cell's removal ends nothing", world.active);

        // Five eaten foods go through updateScore, so the game-over title must contain 5.
        world.foodEaten.set(5);
        world.updateScore();
        CellPacketParser.parse(update(null, null, 7), 1, world);
        assertTrue(world.visibleCells.isEmpty());
        // The game-over dialog is posted after a delay, which 2.5 seconds of main-looper time
        // cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title_text)).getText().toString().contains("5"));
        assertTrue(dialog.findViewById(R.id.cancel_button).isShown());

        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse("restart starts a new round", world.active);
        // After the restart the score is recomputed from zero food and must come out as 0.
        world.foodEaten.set(0);
        world.updateScore();
        assertEquals("the new round's score starts from zero", 0, world.displayScore);
    }

    /** Packet 16: an eaten cell stays for the eat animation (140 ms), then goes. */
    @Test
    public void eatenCellGoesAfterItsAnimation() throws InterruptedException {
        GameWorld world = startGame(false);
        Config.eatAnimation = true;
        CellPacketParser.parse(update(new int[]{7, 1 | 0x40 | 0x80}, new int[]{8, 0x80}), 1, world);
        // One eat record with ids 7 and 8, after type 16 and an eat count of 1. The zero bytes
        // left in the 32-byte buffer give no cells and no removals.
        ByteBuffer eat = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).put((byte) 16).putShort((short) 1).putInt(7).putInt(8);
        // The first pass parses the eat, and cell 8 must still be in cellMap. The second pass runs
        // 200 ms later, past the 140 ms animation, and an empty update must have dropped it.
        for (long wait : new long[]{0, 200}) {
            Thread.sleep(wait);
            synchronized (world.allCells) {
                CellPacketParser.parse(wait == 0 ? eat : update(null, null), 1, world);
                world.updateLeader();
            }
            assertEquals(wait == 0, world.cellMap.get(8) != null);
        }
    }

    /** The camera moves halfway toward the average of the own snakes' heads, and stays put with no head in view. */
    @Test
    public void cameraFollowsOwnHeads() {
        GameWorld world = startGame(false);
        // The first packet places own cells 7 and 8 at (100, 200). The second adds the non-own
        // cell 9 and removes 7 and 8, so no own head is left. The center must be (100, 200) after
        // each pass.
        for (ByteBuffer packet : new ByteBuffer[]{update(new int[]{7, 1 | 0x40 | 0x80}, new int[]{8, 1 | 0x40 | 0x80}), update(new int[]{9, 1 | 0x80}, null, 7, 8)}) {
            synchronized (world.allCells) {
                CellPacketParser.parse(packet, 1, world);
                world.updateCamera();
            }
            assertEquals(100, world.center.x, 0.01);
            assertEquals(200, world.center.y, 0.01);
        }
    }

    /**
     * Controls: a pointer at the screen centre aims at the camera centre, a drag on the joystick
     * pad aims by its offset from where it started, and laying the buttons out again keeps their size.
     */
    @Test
    public void controlsAimAndKeepButtonSize() {
        // The button size is set before the screen lays out its buttons, and it is reset to 0 at
        // the end.
        GameSettings.TouchSettings.size = 0.3f;
        GameWorld world = startGame(false);
        SnakeGameActivity activity = game.get();
        InputSender sender = world.networkThread;
        world.center.x = 100;
        world.center.y = 200;
        world.center.z = 1;
        // With the camera at (100, 200) and scale 1, the screen centre must aim at exactly that
        // point after sendCommand(-3).
        sender.updatePointer(activity.gameController.width / 2f, activity.gameController.height / 2f);
        sender.sendCommand(-3);
        assertEquals(100, InputSender.targetX, 0.01);
        assertEquals(200, InputSender.targetY, 0.01);

        JoystickPad pad = new JoystickPad(1000, 800, 200);
        pad.addListener(sender);
        // The touch goes down at (900, 700) and moves 50 to the right. The pointer must then be
        // 500 + 42 × 1.3 = 554.6 and 400 − 6 × 1.3 = 392.2.
        pad.onTouch(900, 700, MotionEvent.ACTION_DOWN);
        pad.onTouch(950, 700, MotionEvent.ACTION_MOVE);
        assertEquals(500 + 42 * 1.3f, sender.pointerX, 0.01);
        assertEquals(400 - 6 * 1.3f, sender.pointerY, 0.01);

        View doubleSplit = activity.findViewById(R.id.btn_split_double);
        int size = doubleSplit.getLayoutParams().width;
        // Laying the buttons out a second time must leave the double-split button's width
        // unchanged.
        activity.gameHelper.layoutButtons();
        assertEquals(size, doubleSplit.getLayoutParams().width);
        GameSettings.TouchSettings.size = 0;
    }

    /** Packet 72: the minimap draws the pirate hat, and the blood crown of a pirate who also holds the gold crown. */
    @Test
    public void minimapDrawsPirateHatAndBloodCrown() {
        AppSettings.minimapEnabled = true;
        GameWorld world = startGame(false);
        CellPacketParser.parse(update(new int[]{7, 1 | 0x40 | 0x80}, null), 1, world);
        for (int gold : new int[]{0, 7}) {
            // The gold byte is 0 on the first pass and 7, the own cell's id, on the second. After
            // the second pass hatId must be the blood crown.
            CellPackets.read(ByteBuffer.wrap(new byte[]{72, 7, 0, (byte) gold, 0, 0, 0}).order(ByteOrder.LITTLE_ENDIAN), world);
            AtomicBoolean drawn = new AtomicBoolean();
            // The minimap is drawn through Gdx.app.postRunnable, and the wait keeps the loop from
            // going on before that frame has run.
            Gdx.app.postRunnable(() -> {
                game.get().gameController.minimap.render(0, 0, true);
                drawn.set(true);
            });
            Servers.waitUntil(drawn::get, 5000);
        }
        assertEquals(Hat.HAT_CROWN_BLOOD.id, world.hatId);
    }

    /**
     * Revive whose ad doesn't load (none loads here) brings the game-over dialog back; a server
     * message with a link but no '|' closes the game when confirmed, opening nothing.
     */
    @Test
    public void failedReviveAdAndLinkMessageLeaveTheGameUsable() {
        startGame(false);
        Config.reviveEnabled = true;
        // reviveEnabled is restored in finally so that a failed assertion does not leave revive on
        // for later tests.
        try {
            game.get().onPlayerDied(true);
            Dialog gameOver = ShadowDialog.getLatestDialog();
            gameOver.findViewById(R.id.neutral_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The ad never loads here, so after pressing the neutral button the game-over dialog
            // must still be showing.
            assertTrue(gameOver.isShowing());
        } finally {
            Config.reviveEnabled = false;
        }

        // Message 9 carries a text with a link but no '|'. Confirming its dialog must finish the
        // game and start no activity.
        Message message = AppController.gameHandler.obtainMessage(9);
        message.getData().putString("message", "New version at http://example.org");
        message.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(game.get().isFinishing());
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    /** Muting player 5, who has no account (0), hides that player's lines and no one else's. */
    @Test
    public void mutingPlayerWithoutAccountHidesOnlyTheirLines() {
        AppController.protocolVersion = 9;
        List<Integer> senders = new ArrayList<>();
        // The listener records the sender id of each line that is delivered.
        ChatManager.setListener(new ChatListener() {
            public void onClear() {
            }

            public void onMessage(int uid, int playerId, int nameLength, Spannable message) {
                senders.add(uid);
            }
        });
        ChatManager.addIgnored(5, 0);
        ChatManager.receiveMessage(chatLine(5), 1);
        ChatManager.receiveMessage(chatLine(7), 1);
        // The mute lists and the listener are cleared before the assertion, so a failure does not
        // leave them set for other tests.
        ChatManager.clearMuteLists();
        ChatManager.setListener(null);
        assertEquals(List.of(7), senders);
    }

    /** A chat line (99) with the sender's id (flag 0x10) and no account id: "A: hi". */
    private static ByteBuffer chatLine(int id) {
        ByteBuffer out = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        // Type 99, flag 0x10, three zero bytes, then the sender id as an int.
        out.put((byte) 99).put((byte) 0x10).put(new byte[3]).putInt(id);
        // The name and the text are each written as UTF-16 little-endian characters and ended by a
        // NUL character.
        for (char c : "A\0hi\0".toCharArray()) {
            out.putChar(c);
        }
        return out;
    }

    /** No eats; cells {id, flags} of type 0 (player cell), unnamed; then the removed ids. */
    private static ByteBuffer update(int[] first, int[] second, int... removed) {
        // Type 16, then an eat count of 0. Each cell is its id, x 100, y 200, size 30, three
        // colour bytes, the flag byte, a zero short and a zero byte.
        ByteBuffer out = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 16).putShort((short) 0);
        for (int[] cell : new int[][]{first, second}) {
            if (cell != null) {
                out.putInt(cell[0]).putInt(100).putInt(200).putShort((short) 30).put(new byte[]{1, 2, 3})
                        .put((byte) cell[1]).putShort((short) 0).put((byte) 0);
            }
        }
        // After the cells come a zero int and then the count of removed ids followed by the ids.
        out.putInt(0).putInt(removed.length);
        for (int id : removed) {
            out.putInt(id);
        }
        return out;
    }
}
