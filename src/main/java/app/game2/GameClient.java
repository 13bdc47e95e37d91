/*
 * Runs one WebSocket game session and feeds a shared GameWorld. On open, it resets the per-session
 * flags and sends the handshake frames. Text frames carry JSON keyed by msg_type and update
 * account data, quests, records, feature flags and player name formats. Binary frames are
 * dispatched on their first byte to parsers that change the world, the leaderboard or the UI.
 * World updates and resetWorld both lock world.cellList, so a replay reset never overlaps an
 * update parse. Packet 101 sets the protocol version and format flags that the update parsers and
 * sendName read afterwards.
 */
package app.game2;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.api2.ApiJsonRequest;
import app.api2.ApiRequests;
import app.api2.ResponseParser;
import app.helpers.AppHelper;
import app.helpers.SoundPlayer;
import app.helpers.ToastDispatcher;
import app.server.CircleRenderer;
import app.server.GuestTokenStore;
import app.evnotec.BasicUpdatePacket;
import app.evnotec.CalcPacket;
import app.evnotec.ChatManager;
import app.evnotec.EntityUpdater;
import app.evnotec.MoveEventPacket;
import app.evnotec.PlayerBoard;
import app.evnotec.PlayerListDialog;
import app.evnotec.SnakeListPacket;
import app.evnotec.StatusMessagePacket;
import app.ui2.GameSettings;
import app.ui2.SkinCache;
import app.ui2.SkinCatalog;
import com.badlogic.gdx.utils.IntMap;
import events.UserInfoUpdatedEvent;
import game.render.HatPacketParser;
import game.render.TeamParser;
import game.render.ZoneParser;
import com.badlogic.gdx.math.Vector2;
import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.HandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;
import reconnect.Reconnector;
import replay.ReplayManager;

import org.java_websocket.exceptions.InvalidDataException;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameClient extends AbstractSocketClient {
    /**
     * Shared game state that every packet handler reads and writes. It is also the lock owner,
     * through its cellList, for update parsing and resets.
     */
    GameWorld world;

    /**
     * Read only in onClose. While it is false, a close started by the remote peer posts a message
     * to gameHandler.
     */
    boolean notified = false;
    /**
     * True when frames come from ReplayManager instead of a server. It turns off recording, the UI
     * chat display and all close cleanup.
     */
    private boolean replay;
    /**
     * Created in sendHandshake only when reconnectEnabled is set. It is stopped in onClose.
     */
    private Reconnector reconnector;
    public ReplayManager replayRecorder;

    public GameClient(URI uri, Draft draft, GameWorld world, boolean replay) throws URISyntaxException {
        // In replay mode the real URI is swapped for a placeholder, because frames are fed by the
        // recorder rather than read from a server.
        super(replay ? new URI("ws://stub") : uri, draft, null, 1000);
        this.world = world;
        this.replay = replay;

        // The recorder exists only when recordGames or replay is set. Otherwise it stays null,
        // so its uses below check for null first.
        if (GameSettings.recordGames || replay)
            replayRecorder = new ReplayManager(world);

        if (!replay) {
            System.out.println("Connection: " + uri.toString());
        } else {
            System.out.println("Repalying");
            // The recorder is never null here, since replay alone creates it above. It gets this
            // client so that it can drive the message handlers.
            replayRecorder.startThread(this);
        }
    }

    /**
     * Errors are ignored here. Cleanup for a dropped connection runs in onClose.
     */
    @Override
    public void onError(Exception ex) {

    }


    /**
     * Runs on the UI thread through runOnUiThread from text message type 21. It puts the text on
     * the minion stop button and makes the button visible.
     */
    private static void showChatMessage(GameActivity gameActivity, String text) {
        gameActivity.uiController.showMinionStopButton(true, text);
    }

    /**
     * Callback given to Reconnector. Each status is stored both in world.pendingCount and in
     * Reconnector's static status.
     */
    private void applyStatus(int status) {
        world.pendingCount = status;
        Reconnector.setStatus(status);
    }

    @Override
    public void close() {
        // Recording stops before the socket closes. The null check covers sessions where neither
        // recordGames nor replay was set.
        if (replayRecorder != null) {
            replayRecorder.stopRecording();
        }
        super.close();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Replay sessions skip every step below, including the shared world and AppController
        // resets.
        if (replay)
            return;

        Log.d("mylog", "code: " + code);

        Log.d("mylog", "Connection closed by " + (remote ? "remote peer" : "us"));
        System.out.println("Connection closed by " + (remote ? "remote peer" : "us"));

        // Close code 4001 drops the stored guest token, so a later connection does not present it
        // again.
        if (code == 4001)
            GuestTokenStore.clear();
        // A remote close with a reason sends message 9, with the reason under "message". A remote
        // close with an empty reason sends message 1. Any other close with code -1 sends message
        // 8. Each send is skipped when gameHandler is null.
        if (remote && !notified) {
            if (!reason.isEmpty()) {
                Message msg = new Message();
                msg.what = 9;
                Bundle b = new Bundle();
                b.putString("message", reason);
                msg.setData(b);
                if (AppController.gameHandler != null)
                    AppController.gameHandler.sendMessage(msg);
            } else {
                if (AppController.gameHandler != null)
                    AppController.gameHandler.sendEmptyMessage(1);
            }
        } else if (code == -1) {
            if (AppController.gameHandler != null)
                AppController.gameHandler.sendEmptyMessage(8);
        }
        // This cleanup runs for every non-replay close, whatever the code or side.
        this.world.disconnect();
        this.world.minimapUsers.clear();
        PlayerBoard.clearLists();
        ApiRequests.sendPresence(true);
        AppController.connectedIp = "";
        // Resets to the baseline version, so the next connection behaves as version 1 until packet
        // 101 arrives.
        AppController.protocolVersion = 1;
        // In TS2v2 mode only, user info is reloaded after a 1500 ms delay on a fresh Timer thread.
        if (AppController.gameMode == GameMode.TS2v2) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ApiRequests.loadMyInfo(null);
                }
            }, 1500);
        }
        // The null check matters because the reconnector exists only when reconnectEnabled was set
        // during the handshake.
        if (reconnector != null)
            reconnector.stop();
    }

    @Override
    public void onMessage(String message) {
        // A malformed JSON frame, or a missing required key, is caught below and printed. The rest
        // of that frame is then skipped.
        try {
            // Создаем JSON объект
            JSONObject json = new JSONObject(message);

            // Получаем тип сообщения из ключа "msg_type"
            int type = json.optInt("msg_type", 0);

            // Types 1, 2 and 11 act only for a logged-in user. All other types also go through the
            // second switch whether or not anyone is logged in.
            if (AppController.isLoggedIn) {

                // Обработка различных типов сообщений
                switch (type) {

                    // Тип 1 — обновление данных
                    case 1:
                        // Вся структура update интерпретируется через updateAppData
                        ResponseParser.updateAppData(json);

                        // Отправка события в EventBus
                        EventBus.getDefault().postSticky(new UserInfoUpdatedEvent());
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        break;

                    // Тип 2 — событие QUESTS
                    // Обновляются данные квестов, уведомления о завершении
                    case 2:
                        // Обновление массива квестов
                        ResponseParser.parseQuests(json.getJSONArray("result"));

                        // Парсинг и показ игрового сообщения о новом выполненном квесте
                        if (json.optBoolean("completed_new", false)) {

                            // Проигрываем звук завершения квеста
                            SoundPlayer.playSound(AppController.getInstance(), R.raw.q_completed);
                            // A missing id defaults to -1. The completion message appears only
                            // when questNames has an entry for the id.
                            int questId = json.optInt("completed_new_id", -1);

                            // Если такой квест существует — показываем сообщение
                            String[] questDetails = AppController.questNames.get(questId);
                            if (questDetails != null) {
                                AppHelper.sendGameMessage(
                                        R.drawable.ic_quests,
                                        questDetails[0] + " - " + AppController.getInstance().getString(R.string.completed),
                                        -1, 3000, true);
                            }
                        }

                        // Отправка события в EventBus
                        EventBus.getDefault().postSticky(new UserInfoUpdatedEvent());
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        break;

                    // Тип 11 — новый рекорд игрока
                    case 11:
                        // A missing gm_id falls back to the UNKNOWN mode's id. A missing value is
                        // stored and shown as "0".
                        GameMode mode = GameMode.fromId(json.optInt("gm_id", GameMode.UNKNOWN.getId()));
                        String record = String.valueOf(json.optInt("value", 0));

                        // Обновляем рекорд в карте пользовательских рекордов
                        AppController.currentUser.scoresByMode.put(mode, record);

                        // Показываем Toast с информацией о новом рекорде
                        ToastDispatcher.showLong(AppController.getInstance().getString(R.string.you_set_new_record) + " (" + record + ")");
                        break;
                }
            }

            // Если сообщение не относится к обработанным и не в replay-режиме —
            // передаем его в replayRecorder
            if (type != 1 && type != 2 && type != 11 && !replay) {
                // In a live session, every type except the three account types is recorded as
                // text, when recording is on.
                if (replayRecorder != null)
                    replayRecorder.sendText(message);
            }

            // Дополнительные типы сообщений (15, 16, 21, 22, 23)
            switch (type) {
                case 15:
                    // Types 15, 16 and 22 only switch flags on. onOpen turns the two session flags
                    // off again, but it leaves serverFeatureEnabled as it is.
                    AppController.serverFeatureEnabled = true;
                    break;
                case 16:
                    AppController.sessionFeatureEnabled = true;
                    break;
                case 21:
                    // Получаем текст сообщения из ключа "value"
                    String msg = json.optString("value", "_");
                    // A missing value shows "_". ZoomSettings.active is set even during replay,
                    // but replay returns before any UI work.
                    GameActivity gameActivity = GameActivity.instance;
                    if (gameActivity != null) {
                        GameSettings.ZoomSettings.active = true;
                        if (replay)
                            return;
                        gameActivity.runOnUiThread(() -> {
                            showChatMessage(gameActivity, msg);
                        });
                    }
                    break;
                case 22:
                    AppController.sessionExtraFeatureEnabled = true;
                    break;
                case 23:
                    // Each entry maps an id to a format string built as title + prefix + "%s" +
                    // postfix. For example, id 5 with title "A", prefix "[" and postfix "]" gives
                    // "A[%s]". A later duplicate id overwrites an earlier one. A missing id is
                    // stored under -1.
                    JSONArray flags = json.optJSONArray("value");
                    if (flags == null)
                        return;
                    for (int i = 0; i < flags.length(); i++) {
                        JSONObject str = flags.getJSONObject(i);
                        Integer id = str.optInt("id", -1);
                        String name = str.optString("title", "title");
                        String nameColor = str.optString("prefix", "");
                        String playerColor = str.optString("postfix", "");
                        world.playerNames.put(id, name + nameColor + "%s" + playerColor);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(final ByteBuffer bytes) {
        // Little-endian order is set before any read. Every multi-byte field below depends on it.
        bytes.order(ByteOrder.LITTLE_ENDIAN);

        // The raw frame is recorded before it is dispatched, and only in live sessions that have a
        // recorder.
        if (!replay && replayRecorder != null) {
            replayRecorder.recordPacket(bytes);
        }

        // The opcode is read as unsigned, so 0xFD becomes 253 and not -3. Absolute gets like this
        // one leave the buffer position unchanged.
        int opCode = bytes.get(0) & 0xFF;

        switch (opCode) {
            // Ignored unless leaderboardEnabled is on.
            case 49: { // 0x31
                if (GameSettings.leaderboardEnabled) {
                    PlayerBoard.updateBlobs(bytes, world.teamScores, world.spatialIndex);
                }
                break;
            }

            case 50: { // 0x32
                // Opcode 50 is handed whole to PlayerBoard, with no state from this client.
                PlayerBoard.parseFloats(bytes);
                break;
            }

            // The activity is read once into a local, so the null check and the call both use the
            // same instance.
            case 1: { // 0x01 — hide HUD
                final GameActivity playerActivity = GameActivity.instance;
                if (playerActivity != null)
                    playerActivity.uiController.hideActionButtons();
                break;
            }

            case 32: { // 0x20 — owned cell id
                // The owned cell id at offset 1 is added only for protocol version 7 or lower.
                // isPlaying is cleared for every version.
                if (AppController.protocolVersion <= 7) {
                    int cellId = bytes.getInt(1);
                    world.spatialIndex.add(cellId);
                }
                world.isPlaying = false;
                break;
            }

            // Parsing holds the cellList lock, the same one resetWorld takes, so a reset cannot
            // interleave with an update. Flag 0x10 of packet 101 selects the parser. Replays with
            // replayClientVersion below 245 read the short form with BasicUpdatePacket. Errors are
            // printed, not rethrown.
            case 16: { // 0x10 — world update
                try {
                    synchronized (world.cellList) {
                        if (!replay || GameSettings.replayClientVersion >= 245) {
                            if (GameSettings.rewardPending) {
                                MoveEventPacket.read(bytes, 1, world);
                            } else {
                                EntityUpdater.parseUpdates(bytes, 1, world);
                            }
                        } else {
                            /** Replay handler */
                            if (GameSettings.rewardPending) {

                                BasicUpdatePacket.read(bytes, 1, world);

                            } else {
                                EntityUpdater.parseUpdates(bytes, 1, world);
                            }
                        }
                        // Cells are sorted while the lock is still held, so resetWorld never sees
                        // a half-updated list.
                        world.sortCells();
                    }

                    // Scores and the map are refreshed outside the lock. ticks counts update
                    // frames and runs 0 to 24 before wrapping back to 0.
                    world.updateScores();
                    world.renderMap();
                    ticks += 1;
                    if (ticks >= 25) {
                        ticks = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns instead of breaking; nothing follows the switch, so the effect is the
                // same.
                return;
            }

            case 74: { // 0x4A
                // A float zoom sits at byte 1 and an unsigned short mode at byte 5. Opcode 71
                // carries the same two fields in a shorter form.
                float newZoom = bytes.getFloat(1);
                int mode = bytes.getShort(5) & 0xFFFF;
                world.viewScale = newZoom;
                world.viewMode = mode;
                break;
            }

            case 21: { // 0x15 — clear all, then falls through to the owned-cells clear below
                System.out.println("Packet 21 ClearALL");
            }
            case 20: { // 0x14 — clear owned
                System.out.println("Packet 20 ClearOwned");
                // Both opcode 20 and opcode 21, by falling through, clear the visible cells and
                // the owned-cell index.
                world.visibleCells.clear();
                world.spatialIndex.clear();
                break;
            }

            case 17: { // 0x11 — camera position
                // Three little-endian floats at bytes 1, 5 and 9 fill x, y and z in turn.
                world.previousCamera.x = bytes.getFloat(1);
                world.previousCamera.y = bytes.getFloat(5);
                world.previousCamera.z = bytes.getFloat(9);
                break;
            }

            case 53: { // 0x35 — leaderboard
                PlayerBoard.fillEntries(bytes, world.leaderboardEntries);
                break;
            }

            case 99: { // 0x63 — Chat message
                // Messages that arrive while chat is muted are dropped without being parsed.
                if (!ChatManager.isChatMuted()) {
                    ChatManager.receiveMessage(bytes, 1);
                }
                break;
            }

            case 64: { // 0x40 — world border
                // Four doubles at bytes 1, 9, 17 and 25 are narrowed to float and become the left,
                // top, right and bottom of the border.
                world.viewport.left = (float) bytes.getDouble(1);
                world.viewport.top = (float) bytes.getDouble(9);
                world.viewport.right = (float) bytes.getDouble(17);
                world.viewport.bottom = (float) bytes.getDouble(25);

                // The trailing length counts from the buffer's capacity. With more than 4 trailing
                // bytes there is an int mode at 33. HEXA mode also reads two unsigned shorts at 37
                // and 39, so a 41-byte frame carries 8 trailing bytes.
                int messageLength = bytes.capacity() - 33;
                if (messageLength > 4) {
                    int mode = bytes.getInt(33);
                    if (mode == GameMode.HEXA.getId()) {
                        int zoneCenterX = (int) bytes.getShort(37) & 0xFFFF;
                        int zoneCenterY = (int) bytes.getShort(39) & 0xFFFF;
                        ZoneParser.applyZone(world, zoneCenterX, zoneCenterY);
                    }
                    world.gameRenderer.setMode(GameMode.fromId(mode));
                }
                // The renderer is refreshed for every border packet, whether or not a mode was
                // present.
                world.gameRenderer.refresh();
                break;
            }

            case 72: { // 0x48 — hats
                HatPacketParser.parseHats(bytes, world);
                break;
            }

            case 71: {
                // A single unsigned byte at offset 1 gives the zoom, followed by an unsigned short
                // mode at offset 2.
                world.viewScale = bytes.get(1) & 0xFF;
                world.viewMode = bytes.getShort(2) & 0xFFFF;
                break;
            }

            case 73: { // 0x49 — teams
                TeamParser.parseTeams(bytes, world);
                break;
            }

            case 70: { // 0x46 — zones
                ZoneParser.parseZones(bytes, world);
                break;
            }

            case 67: { // 0x43 — snake list
                SnakeListPacket.read(bytes, world);
                break;
            }
            case 80: { // 0x50
                StatusMessagePacket.handleMessage(bytes, world);
                break;
            }

            case 75: { // 0x4B — Trail create packet
                // The frame holds an unsigned id at 1, a point count at 3, then pairs of signed
                // shorts 4 bytes each from offset 5. The loop also stops at the buffer limit, so a
                // limit of 13 with a count of 5 reads only 2 points. Points for an unknown id are
                // discarded.
                int trailId = bytes.getShort(1) & 0xFFFF;
                int nods = bytes.getShort(3) & 0xFFFF;
                int offset = 5;
                ArrayList<Vector2> trails = new ArrayList<>();
                for (int i = 0; i < nods && offset + 4 <= bytes.limit(); i++) {
                    Vector2 trail = new Vector2(bytes.getShort(offset), bytes.getShort(offset + 2));
                    offset += 4;
                    trails.add(trail);
                }
                Cell trailCell = world.cellMap.get(trailId);
                if (trailCell != null) {
                    trailCell.trail.addAll(trails);
                }
                break;
            }

            case 123: { // 0x7B — Set base and target circles
                // Six signed shorts at offsets 1 to 11 give the current and target centers, then
                // the current and target radii.
                short cBaseX = bytes.getShort(1);
                short cBaseY = bytes.getShort(3);
                short tBaseX = bytes.getShort(5);
                short tBaseY = bytes.getShort(7);
                short cRadius = bytes.getShort(9);
                short tRadius = bytes.getShort(11);

                CircleRenderer pulse = world.gameRenderer.pulseEffect;
                // keepTexture is set only when the two radii differ. It is never cleared here.
                if (cRadius != tRadius) {
                    pulse.keepTexture = true;
                }
                pulse.setCurPos(cBaseX, cBaseY);
                pulse.setNextPos(tBaseX, tBaseY);
                pulse.setCurRadius(cRadius);
                pulse.setNextRadius(tRadius);
                break;
            }

            case 122: { // 0x7A — Player list
                // The dialog builds itself from the frame; no reference to it is kept.
                new PlayerListDialog(bytes);
                break;
            }

            case 101: { // 0x65 — protocol version and server flags
                try {
                    // The version is an int at byte 1. Flags at byte 5 are read only from version
                    // 3. Bit 0x1 hides ranks, 0x2 sets flagSet, 0x10 selects the short update
                    // parsers, 0x20 sets reloading and 0x40 makes sendName send skin ids. For
                    // example, flags 0x52 turn on flagSet, rewardPending and restartPending.
                    AppController.protocolVersion = bytes.getInt(1);
                    if (AppController.protocolVersion >= 3) {
                        int flags = bytes.getInt(5);
                        PlayerBoard.hideRanks = (flags & 0x1) != 0;
                        GameSettings.PlayerFlags.flagSet = (flags & 0x2) != 0;
                        if (AppController.protocolVersion < 5) {
                            GameSettings.showBoosters = false;
                        }
                        GameSettings.rewardPending = (flags & 0x10) != 0;
                        if (GameSettings.rewardPending) {
                            System.out.println("Using shortPackets");
                        }
                        GameSettings.reloading = (flags & 0x20) != 0;
                        if (GameSettings.reloading) {
                            System.out.println("Using shortMousePackets");
                        }
                        GameSettings.restartPending = (flags & 0x40) != 0;
                        // Replays with replayClientVersion below 245 never use the 0x40 format.
                        if (replay && GameSettings.replayClientVersion < 245) {
                            GameSettings.restartPending = false;
                        }
                        if (GameSettings.restartPending) {
                            System.out.println("Using shortNamesPackets");
                        }
                    }
                    // The name is sent after the flags are set, because sendName reads
                    // restartPending. A failing read resets the version to 1. If the failure comes
                    // before this line, no name is sent.
                    sendName(GameSettings.playerNickname);
                } catch (Exception e) {
                    AppController.protocolVersion = 1;
                }
                break;
            }
            case 253: { // 0xFD — calc data
                // Passes this client so that CalcPacket can send its reply on the same socket.
                CalcPacket.sendCalcData(bytes, this);
                break;
            }
            default: {
                System.out.println("Unknown packet opCode: " + opCode);
                break;
            }

        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        System.out.println(handshakedata.getHttpStatusMessage());
        AppController.connectedIp = this.getURI().toString().replace("ws://", "");
        AppController.protocolVersion = 1;
        // Flags set by earlier sessions are cleared, so each connection starts from version 1 with
        // every format flag off until packet 101.
        AppController.sessionFeatureEnabled = false;
        AppController.sessionExtraFeatureEnabled = false;
        AppController.sessionCache.clear();
        ChatManager.clearMuteLists();

        PlayerBoard.hideRanks = false;
        GameSettings.PlayerFlags.flagSet = false;
        GameSettings.rewardPending = false;
        GameSettings.reloading = false;
        GameSettings.restartPending = false;
        // The handshake is sent last, after all the resets, because it reads GameSettings and
        // starts the reconnector.
        sendHandshake();
    }

    @Override
    public void receiveMessage(String name) {
        if (name.isEmpty())
            return;
        ByteBuffer data = ByteBuffer.allocate(name.length() * 2 + 2);
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.put(0, (byte) 0x63);
        data.put(1, (byte) 0x00);

        for (int i = 0; i < name.length(); i++) {
            data.putShort(i * 2 + 2, (short) name.charAt(i));
        }
        if (this.getReadyState() == ReadyState.OPEN)
            send(data.array());
    }

    /**
     * Sends nothing unless useZoom is on. The 3-byte frame keeps only the low 16 bits of the cell
     * id. It synchronizes on this client, as sendClientInfo does.
     */
    public void sendTargetId(Cell cell) {
        if (!world.useZoom) {
            return;
        }
        synchronized (this) {
            if (this.getReadyState() == ReadyState.OPEN) {
                ByteBuffer data = ByteBuffer.allocate(3);
                data.order(ByteOrder.LITTLE_ENDIAN);
                data.put((byte) 0x4B);
                data.putShort((short) cell.id);
                send(data.array());
            }
        }
    }

    /**
     * Acts only on a replay (playingReplay when this client was made). It removes every child of the
     * root layout but the first, then clears the world under the cellList lock so no update parse
     * runs meanwhile.
     */
    public void resetWorld() {
        if (replay) {
            synchronized (world.cellList) {
                final GameActivity gameActivity = GameActivity.instance;
                if (gameActivity != null) {
                    LinearLayout linearLayout = gameActivity.getChatPanel().getMessageContainer();
                    linearLayout.removeViews(1, linearLayout.getChildCount() - 1);
                }
                world.cellMap.clear();
                world.cellList.clear();
                world.visibleCells.clear();
                world.spatialIndex.clear();
                Arrays.fill(world.leaderboardEntries, null);
                Arrays.fill(world.teamScores, null);
                world.minimapUsers.clear();
                world.listedPlayerIds.clear();
                // The recorder restarts while the lock is still held, so no frame can be parsed
                // into a half-cleared world. In replay the recorder is always present.
                replayRecorder.restartFrom(this);
            }
        }
    }


    /**
     * The greedy tag strip removes everything from the first '<' to the last '>', so "<a>b<c>d"
     * becomes "d". With restartPending, the skin name is mapped to a numeric id from skinRegistry
     * and then from petNames, and a pet match overrides a skin match. With no match the prefix is
     * "<>".
     */
    void sendName(String name) {
        String getSkinFinal = "";
        name = name.replaceAll("<.*>", "");
        if(GameSettings.restartPending) {
            for(IntMap.Entry<SkinItem> skinEntry : app.ui2.SkinCatalog.skinRegistry.entries())
                if (skinEntry.value.name.equals(GameSettings.defaultSkinName))
                    getSkinFinal = String.valueOf(skinEntry.value.id);

            for (Map.Entry<Integer, String> entry : SkinCatalog.petNames.entrySet())
                if (entry.getValue().equals(GameSettings.defaultSkinName))
                    getSkinFinal = String.valueOf(entry.getKey());

            if (GameSettings.defaultSkinName != null) {
                name = "<" + getSkinFinal + ">" + name;
            }
        }else {
            if (GameSettings.defaultSkinName != null) {
                name = "<" + GameSettings.defaultSkinName + ">" + name;
            }
        }

        // The frame is byte 0x00 followed by one little-endian 16-bit unit per char. For example,
        // "<7>Bob" needs 1 + 2 × 6 = 13 bytes.
        ByteBuffer bb = ByteBuffer.allocate(1 + 2 * name.length());
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(0, (byte) 0x00);
        for (int i = 0; i < name.length(); i++) {
            bb.putShort(1 + 2 * i, (short) name.charAt(i));
        }

        if (this.getReadyState() == ReadyState.OPEN) {
            send(bb.array());
        }
    }

    /**
     * Bits 0x01 and 0x02 follow namesOptimized and HudLayout.flagEnabled, and 0x08 follows the
     * user's selected flag. Bits 0x04, 0x10 and 0x20 are always set, so flags are never below
     * 0x34.
     */
    public void sendClientInfo() {
        int flags = 0x00;
        if (GameSettings.namesOptimized) {
            flags |= 0x01;
        }
        if (GameSettings.HudLayout.flagEnabled) {
            flags |= 0x02;
        }
        flags |= 0x04;
        if (AppController.currentUser.selected) {
            flags |= 0x08;
        }
        flags |= 0x10;
        flags |= 0x20;

        // The 26 bytes hold the opcode, the version int at 1, the flags at 5, the score double at
        // 9, the level int at 17, the role byte at 21 and the Android id hash at 22. The account
        // fields are zero when the user is not logged in.
        ByteBuffer bb = ByteBuffer.allocate(26);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        bb.put(0, (byte) 0x05);

        bb.putInt(1, AppHelper.getVersionCode());
        bb.putInt(5, flags);
        bb.putDouble(9, AppController.isLoggedIn ? AppController.currentUser.getScore() : 0);
        // The level is sent offset by 40, so level 3 goes out as 43.
        bb.putInt(17, AppController.isLoggedIn ? AppController.currentUser.stats.getLevel() + 40 : 0);
        bb.put(21, (byte) (AppController.isLoggedIn ? AppController.currentUser.role.getId() : 0));
        bb.putInt(22, AppHelper.getAndroidId().hashCode());
        synchronized (this) {
            if (this.getReadyState() == ReadyState.OPEN) {
                send(bb.array());
            }
        }
    }

    /**
     * Sends two 5-byte frames, opcode 0xFE with an int 5 and then opcode 0xFF with a fixed int,
     * followed by client info. These sends skip the ready-state check that the other senders make.
     */
    public void sendHandshake() {
        ByteBuffer hello = ByteBuffer.allocate(5);
        hello.order(ByteOrder.LITTLE_ENDIAN);
        hello.put((byte) 0xFE);
        hello.putInt(5);
        send(hello.array());
        ((Buffer) hello).clear();
        hello = ByteBuffer.allocate(5);
        hello.order(ByteOrder.LITTLE_ENDIAN);
        hello.put((byte) 0xFF);
        hello.putInt(154669603);
        send(hello.array());
        sendClientInfo();
        if (GameSettings.fullscreen) {
            // In fullscreen, action -2 is queued on the game thread right after the client info.
            world.gameThread.sendAction(-2);
        }

        try {
            // Blocks the calling thread for one second before the skin and nickname checks run.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AppHelper.isServerAllowed(GameSettings.defaultSkinName);
        // playerNickname is the name packet 101 sends, so a value SkinCache reports as locked is
        // blanked.
        if(!SkinCache.getInstance().isUnlocked(GameSettings.playerNickname))
            GameSettings.playerNickname = "";


        if (GameSettings.HudLayout.reconnectEnabled) {
            GameClient client = this;
            // The reconnector is built with the address that onOpen stored just before this call.
            // It reports each status back through applyStatus.
            reconnector = new Reconnector(AppController.connectedIp, status -> client.applyStatus(status));
        }
    }

    /**
     * Adds version, platform and locale headers. Only known servers get a token: the account token
     * as "t" when present, otherwise GameSettings.userToken as "gt".
     */
    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake request) throws InvalidDataException {
        // The version, the fixed "s" value, the platform id and the locale are added to every
        // handshake, whatever the server.
        HandshakeBuilder builder = (ClientHandshakeBuilder) request;
        builder.put("v", String.valueOf(AppHelper.getVersionCode()));
        builder.put("s", "aRegs");
        builder.put("pl", String.valueOf(Platform.ANDROID.getId()));
        builder.put("lc", AppController.getInstance().getString(R.string.locale));

        // Unknown servers get no token header at all.
        if (AppHelper.isKnownServer(AppController.serverAddress)) {
            String token = ApiJsonRequest.authToken;
            if (token == null) {
                token = GameSettings.userToken;
                builder.put("gt", token);
            } else {
                builder.put("t", token);
            }
        }
        // The superclass hook runs after the custom headers are in place.
        super.onWebsocketHandshakeSentAsClient(conn, request);
    }

    /**
     * Update frame counter for opcode 16, wrapping at 25.
     */
    int ticks = 0;
}
