package replay;

import com.badlogic.gdx.Gdx;
import com.zalritra.ixsavex.Activities.GameActivity;
import android.net.Uri;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import android.view.KeyEvent;
import android.view.View;

import org.java_websocket.enums.ReadyState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import app.game2.Cell;
import app.game2.GameClient;
import app.game2.GameWorld;
import app.game2.InputSendThread;
import app.ui2.AppConstants;
import app.ui2.GameSettings;
import graphics.GameColor;
import testsupport.Servers;
import websocket.ProtocolDraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplayPlaybackTest {

    /** Saved by record() and kept as test data. */
    static final String KEPT = "/replay/070355_161226_game.example,1501_FFA.blobio";

    @Test
    public void playsKeptReplayIntoBlobWorld() throws Exception {
        GameSettings.leaderboardEnabled = true; // the leaderboard packet is read only then
        GameSettings.replayUri = null;
        GameSettings.replayFilePath = new File(getClass().getResource(KEPT).toURI()).getPath();
        GameWorld world = world();
        Servers.waitUntil(() -> world.cellMap.get(1) != null, 5000);
        int x = world.cellMap.get(1).targetX;
        Servers.waitUntil(() -> world.teamScores[0] != null && world.cellMap.get(1).targetX > x, 5000);
        assertEquals("1. Gina", world.teamScores[0].name);
        assertTrue(world.visibleCells.contains(world.cellMap.get(1)));
        world.disconnect();
    }

    /** With the overlay setting on, a split key holds the speed boost and its release ends it. */
    @Test
    public void splitKeyReleaseEndsBoostWithOverlay() throws Exception {
        GameSettings.replayFilePath = "";
        GameWorld world = world();
        List<Byte> sent = new ArrayList<>();
        world.socket = new GameClient(new URI("ws://game.example:1501"), new ProtocolDraft(), world, false) {
            @Override
            public ReadyState getReadyState() {
                return ReadyState.OPEN;
            }

            @Override
            public void send(byte[] data) {
                sent.add(data[0]);
            }
        };
        new InputSendThread(world);
        GameSettings.splitThrowSwapped = true;
        AppController.protocolVersion = 10;
        GameActivity.instance.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        GameActivity.instance.onKeyUp(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        GameSettings.splitThrowSwapped = false;
        AppController.protocolVersion = 1;
        assertEquals(Arrays.asList((byte) 32, (byte) 33), sent);
    }

    /** Laying the HUD out again (as hexa mode does) keeps the macro buttons' size setting. */
    @Test
    public void layoutAgainKeepsMacroButtonSize() throws Exception {
        GameSettings.replayFilePath = "";
        GameSettings.TouchSettings.sizeOffset = 0.3f;
        GameWorld world = world();
        View button = GameActivity.instance.findViewById(R.id.btn_split_double);
        int size = button.getLayoutParams().width;
        GameActivity.instance.uiController.layoutControls();
        GameSettings.TouchSettings.sizeOffset = 0;
        assertEquals(size, button.getLayoutParams().width);
        world.disconnect();
    }

    /** A replay opened from another app comes through a content Uri, whose stream may hand it over in parts. */
    @Test
    public void playsKeptReplayFromContentUriToItsLastFrame() throws Exception {
        byte[] kept = Files.readAllBytes(new File(getClass().getResource(KEPT).toURI()).toPath());
        GameSettings.replayUri = Uri.parse("content://com.zalritra.ixsavex.provider/replays/kept.blobio");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(GameSettings.replayUri,
                new SequenceInputStream(new ByteArrayInputStream(kept, 0, 600), new ByteArrayInputStream(kept, 600, kept.length)));
        GameWorld world = world();
        Servers.waitUntil(() -> world.cellMap.get(1) != null && world.cellMap.get(1).targetX == -500 + 10 * 79, 8000);
        world.disconnect();
        GameSettings.replayUri = null;
    }

    @Test
    public void secondSaveWithin25FramesAddsOnlyTheNewFrames() throws Exception {
        GameClient client = record();
        File file = new File(AppConstants.replaysPath).listFiles()[0];
        byte[] first = Files.readAllBytes(file.toPath());
        int added = 0;
        for (int frame = 80; frame < 85; frame++) {
            ByteBuffer packet = update(frame);
            added += 2 + packet.limit();
            client.onMessage(packet);
        }
        client.replayRecorder.saveIfSnapshots();
        byte[] second = Files.readAllBytes(file.toPath());
        assertArrayEquals(first, Arrays.copyOf(second, first.length));
        assertEquals(first.length + added, second.length);
    }

    /** Below graphics level 5, a dark (virus-coloured) cell whose skin has not come yet leaves the frames going. */
    @Test
    public void darkCellWithoutSkinKeepsRendering() throws Exception {
        GameSettings.replayFilePath = "";
        GameSettings.rewardPending = false; // as a new session starts
        GameWorld world = world();
        AppController.graphicsLevel = 4;
        try {
            synchronized (world.cellList) {
                new Cell(40, 0, 0, 0, 100, new GameColor(0xce6363ff), false, null, null, 0);
            }
            frame();
            frame();
        } finally {
            AppController.graphicsLevel = 5;
            world.disconnect();
        }
    }

    /** With an own cell shown, a later foreign cell leaves the camera on it, and no tracked cell leaves the mouse target a number. */
    @Test
    public void ownCellKeepsCameraAndMouseTarget() throws Exception {
        GameSettings.replayFilePath = "";
        GameWorld world = world();
        synchronized (world.cellList) {
            world.spatialIndex.add(41);
            world.addCell(new Cell(41, 0, 500, 300, 100, new GameColor(GameColor.DEFAULT), false, "", null, 0));
            world.addCell(new Cell(42, 0, -800, -800, 100, new GameColor(GameColor.DEFAULT), false, "", null, 0));
            assertEquals(500, world.camera.x, 0);
        }
        frame();
        assertFalse(Float.isNaN(world.mouseTarget.x));
        world.disconnect();
    }

    /** Restart on a live game, after a replay switched beta mode on, leaves its world as it is. */
    @Test
    public void restartOfLiveGameKeepsWorld() throws Exception {
        GameSettings.replayFilePath = "";
        GameWorld world = world();
        world.socket.replayRecorder.stopRecording();
        GameSettings.recordGames = false;
        GameClient client = world.socket = new GameClient(new URI("ws://game.example:1501"), new ProtocolDraft(), world, false);
        GameSettings.recordGames = true;
        new Cell(43, 0, 0, 0, 100, new GameColor(GameColor.DEFAULT), false, null, null, 0);
        GameSettings.playingReplay = true;
        client.resetWorld();
        GameSettings.playingReplay = false;
        assertTrue(world.cellMap.get(43) != null);
        world.disconnect();
    }

    /** Waits until the GL thread runs a posted runnable, which it does before each frame. */
    static void frame() {
        AtomicBoolean ran = new AtomicBoolean();
        Gdx.app.postRunnable(() -> ran.set(true));
        Servers.waitUntil(ran::get, 2000);
    }

    /** The first snapshot is taken while food 11 is being eaten (merging): playback shows the recorded cells and no other. */
    @Test
    public void savedReplayPlaysTheRecordedCellsOnly() throws Exception {
        record();
        GameSettings.replayFilePath = new File(AppConstants.replaysPath).listFiles()[0].getPath();
        GameWorld world = world();
        Servers.waitUntil(() -> world.cellMap.get(1) != null && world.cellMap.get(1).targetX == -500 + 10 * 79, 8000);
        int[] ids = world.cellMap.keys().toArray().toArray();
        Arrays.sort(ids);
        assertArrayEquals(new int[]{1, 2, 11}, ids);
        world.disconnect();
    }

    /** The replay screen as the replays list starts it; the address is the menu's server. */
    static GameWorld world() {
        AppController.serverAddress = "game.example:1501";
        GameSettings.playingReplay = true;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Servers.waitUntil(() -> game.gameRenderer.world != null, 5000);
        return game.gameRenderer.world;
    }

    /** 80 frames of a blob game, received by a live client (never connected) and saved once, as the only file in the replays folder. */
    static GameClient record() throws Exception {
        File[] old = new File(AppConstants.replaysPath).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        GameSettings.replayFilePath = "";
        GameWorld world = world();
        world.socket.replayRecorder.stopRecording();
        GameClient client = world.socket = new GameClient(new URI("ws://game.example:1501"), new ProtocolDraft(), world, false);
        client.onMessage(packet(0x65, b -> b.putInt(10).putInt(0x10)));
        client.onMessage(packet(0x40, b -> b.putDouble(-7000).putDouble(-7000).putDouble(7000).putDouble(7000).putInt(1).put((byte) 0)));
        client.onMessage("{\"msg_type\":23,\"value\":[{\"id\":30,\"title\":\"King\"}]}");
        for (int frame = 0; frame < 80; frame++) {
            client.onMessage(update(frame));
            if (frame % 10 == 5) {
                client.onMessage(packet(0x31, b -> text(text(b.putInt(2).putInt(2), "Gina").putInt(2).putInt(1), "Alex").putInt(1).put((byte) 2)));
            }
        }
        client.onMessage(packet(0x35, b -> b.put((byte) 1).put((byte) 10).putShort((short) 30)));
        client.replayRecorder.saveIfSnapshots();
        return client;
    }

    /** Short update (0x65 flag 0x10): own cell 1 moves right and grows, cell 2 diagonally, food 11 stays; at frame 49 cell 1 starts eating it. */
    static ByteBuffer update(int frame) {
        return packet(0x10, b -> {
            if (frame == 49) {
                b.putShort((short) 1).putShort((short) 1).putShort((short) 11); // eater, eaten
            } else {
                b.putShort((short) 0); // no eat events
            }
            cell(b, 1, -500 + 10 * frame, 300, 80 + frame / 2, 0x01, "Alex", 0x80);
            cell(b, 2, 400 - 6 * frame, -200 + 6 * frame, 120, 0, "Gina", 0);
            cell(b, 11, -300, 300, 20, 0, "", 1);
            b.putShort((short) 0).putShort((short) 0); // end, no removals
        });
    }

    /** Record with player id (flag 0x08) and type byte (0x80; bit 7 marks the own cell from protocol 9). */
    static void cell(ByteBuffer b, int id, int x, int y, int size, int flags, String name, int type) {
        b.putShort((short) id).putShort((short) x).putShort((short) y).putShort((short) size).put((byte) (flags | 0x88));
        text(b, name).putShort((short) (type == 1 ? 0 : id)).put((byte) type);
    }

    static ByteBuffer text(ByteBuffer b, String s) {
        for (char c : s.toCharArray()) {
            b.putChar(c);
        }
        return b.putChar((char) 0);
    }

    static ByteBuffer packet(int opcode, Consumer<ByteBuffer> body) {
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).put((byte) opcode);
        body.accept(b);
        return ByteBuffer.wrap(Arrays.copyOf(b.array(), b.position()));
    }
}
