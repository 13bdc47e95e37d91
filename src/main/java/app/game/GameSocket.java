/*
 * Keeps the WebSocket link to the game server and applies what arrives to the shared GameWorld.
 * Text frames carry JSON account updates (app data, quests, records) and session notices. Binary
 * frames are little-endian packets whose first byte picks the handler for cells, leaderboard,
 * borders, chat or feature flags. On open it resets per-connection flags and sends handshake
 * packets, status and nickname; on close it notifies the UI handler, shuts the world down and
 * resets connection globals. Cell parses and leader updates run while holding the lock on
 * state.allCells.
 */
package app.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import ads.AdsHelper;
import app.game2.AbstractSocketClient;
import app.helpers.AppHelper;
import app.helpers.SoundPlayer;
import app.helpers.ToastDispatcher;
import app.api2.ApiJsonRequest;
import app.api2.ApiRequests;
import app.api2.ResponseParser;
import app.pet.PetPacketParser;
import app.evnotec.ChatManager;
import app.ui2.GameSettings;
import events.UserInfoUpdatedEvent;
import ixsavex.render.Config;
import app.server.CircleRenderer;
import reconnect.Reconnector;
import packets.MiscPackets;
import packets.ScorePackets;
import packets.RemovePackets;
import packets.CellPackets;
import packets.SkinPackets;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.IntConsumer;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.HandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameSocket extends AbstractSocketClient {
    /**
     * World model that every incoming packet writes into; it is shut down and its minimap users
     * cleared when the connection closes.
     */
    public GameWorld state;

    /**
     * Read only in onClose: while true, a remote close posts neither the server's reason nor the
     * plain disconnect message to the UI. Nothing in this class sets it.
     */
    boolean closing = false;

    /**
     * In offline mode the given URI is swapped for a fixed ws URI so the client can still be
     * built; the log line below still prints the URI that was passed in.
     */
    public GameSocket(URI uri, Draft draft, GameWorld state, boolean isOfflineMode) throws URISyntaxException {
        super(isOfflineMode ? new URI("ws://stub") : uri, draft, null, 1000);

        System.out.println("Connection: " + uri.toString());

        this.state = state;
    }

    /**
     * Clears the global connected flag before the socket closes, so code reading Config.connected
     * stops treating the link as live.
     */
    @Override
    public void close() {
        Config.connected = false;

        super.close();
    }

    /**
     * Picks at most one UI message. A remote close with a reason sends what=9 with the reason
     * under the bundle key "message". A remote close without one sends 1. Any other close with
     * code -1 sends 8. Each post is skipped when AppController.gameHandler is null.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d("mylog", "code: " + code);
        Log.d("mylog", "Connection closed by " + (remote ? "remote peer" : "us"));
        System.out.println("Connection closed by " + (!remote ? "us" : "remote peer"));
        System.out.println("Reason: " + reason);

        Handler handler;
        if (remote && !closing) {
            if (!reason.isEmpty()) {
                Message message = new Message();
                message.what = 9;
                Bundle bundle = new Bundle();
                bundle.putString("message", reason);
                message.setData(bundle);
                handler = AppController.gameHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            } else {
                handler = AppController.gameHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } else if (code == -1) {
            handler = AppController.gameHandler;
            if (handler != null) {
                handler.sendEmptyMessage(8);
            }
        }

        // Teardown runs on every close path, whatever message was sent. The world stops, minimap
        // users go, misc packet state resets, presence is reported and the connection globals
        // return to their disconnected defaults (empty IP, protocol 1).
        state.shutdown();
        state.minimapUsers.clear();

        MiscPackets.reset();
        ApiRequests.sendPresence(true);
        AppController.connectedIp = "";
        AppController.protocolVersion = 1;
    }

    /**
     * Only the stack frames are printed, not the exception message; the connection is not closed
     * here.
     */
    @Override
    public void onError(Exception ex) {
        for (StackTraceElement element : ex.getStackTrace()) {
            System.out.println(element);
        }
    }

    /**
     * msg_type defaults to 0 when absent. Types 1 (app data), 2 (quests) and 11 (new record) are
     * applied only while logged in, but the switch below runs for every message. Any parse failure
     * is printed and the message dropped.
     */
    @Override
    public void onMessage(String message) {
        try {
            JSONObject jSONObject = new JSONObject(message);
            int msgType = jSONObject.optInt("msg_type", 0);
            JSONArray optJSONArray;
            if (AppController.isLoggedIn) {
                if (msgType != 1) {
                    if (msgType != 2) {
                        if (msgType == 11) {
                            // The record is stored as a string per game mode; a missing gm_id maps
                            // to GameMode.UNKNOWN and a missing value to "0".
                            GameMode fromId = GameMode.fromId(jSONObject.optInt("gm_id", GameMode.UNKNOWN.getId()));
                            String valueOf = String.valueOf(jSONObject.optInt("value", 0));
                            AppController.currentUser.scoresByMode.put(fromId, valueOf);

                            ToastDispatcher.showLong(AppController.getInstance().getString(R.string.you_set_new_record) + " (" + valueOf + ")");
                        }
                    } else {
                        ResponseParser.parseQuests(jSONObject.getJSONArray("result"));
                        if (jSONObject.optBoolean("completed_new", false)) {
                            SoundPlayer.playSound(AppController.getInstance(), R.raw.q_completed);
                            // questNames is keyed by quest id and element 0 is the shown title. A
                            // missing id (-1) or unknown quest shows no message, though the sound
                            // has already played.
                            String[] gameQuestSimpleInfo = AppController.questNames.get(jSONObject.optInt("completed_new_id", -1));
                            if (gameQuestSimpleInfo != null) {
                                AppHelper.sendGameMessage(R.drawable.ic_quests, gameQuestSimpleInfo[0] + " - " + AppController.getInstance().getString(R.string.completed), -1, 3000, true);
                            }
                        }
                        EventBus.getDefault().postSticky(new UserInfoUpdatedEvent());
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                    }
                } else {
                    ResponseParser.updateAppData(jSONObject);
                    EventBus.getDefault().postSticky(new UserInfoUpdatedEvent());
                    EventBus.getDefault().post(new UserInfoUpdatedEvent());
                }
            }
            switch (msgType) {
                case 21:
                    // The label text defaults to "_". The UI change runs on the activity's UI
                    // thread, and nothing happens when no game activity instance exists.
                    final String optString = jSONObject.optString("value", "_");
                    final SnakeGameActivity snakeGameActivity = SnakeGameActivity.instance;
                    if (snakeGameActivity != null) {
                        snakeGameActivity.runOnUiThread(() -> showLabel(snakeGameActivity, optString));
                        return;
                    }
                    return;
                case 22:
                    AppController.sessionExtraFeatureEnabled = true;
                    return;
                case 23:
                    optJSONArray = jSONObject.optJSONArray("value");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                            Integer valueOf2 = jSONObject2.optInt("id", -1);
                            String optString2 = jSONObject2.optString("title", "title");
                            String optString3 = jSONObject2.optString("prefix", "");
                            String optString4 = jSONObject2.optString("postfix", "");
                            // Each entry becomes a format string: title, prefix, the %s slot, then
                            // postfix. Example: title "A", prefix "[", postfix "]" gives "A[%s]".
                            // Entries without an id all land on key -1 and overwrite one another.
                            state.nameById.put(valueOf2, optString2 + optString3 + "%s" + optString4);
                        }
                        return;
                    }
                    return;
                case 24:
                    final SnakeGameActivity gameActivity = SnakeGameActivity.instance;
                    if (gameActivity == null) {
                        return;
                    }
                    gameActivity.runOnUiThread(() -> hideLabel(gameActivity));
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        // Byte 0, read unsigned, is the opcode. Every field after it is read little-endian at a
        // fixed absolute offset, so the buffer's position is never used or moved here.
        bytes.order(ByteOrder.LITTLE_ENDIAN);
        switch (bytes.get(0) & 0xff) {
            case 9:
                boolean z = false;
                // Only bit 0 of byte 1 counts: 0x01 or 0x03 switch the debug flag on, 0x02
                // switches it off.
                if ((bytes.get(1) & 0xff & 1) != 0) {
                    z = true;
                }
                Config.DebugFlags.active = z;
                return;
            case 11:
                try {
                    if (Config.DebugFlags.verbose) {
                        System.out.println("capacity " + bytes.capacity());
                    }
                    // Parsing starts at offset 1, after the opcode. Parse and leader update share
                    // the allCells lock so cells and leader change together; the score update runs
                    // after the lock is released. A malformed packet is printed and ignored.
                    synchronized (state.allCells) {
                        PetPacketParser.parse(bytes, 1, state);
                        state.updateLeader();
                    }
                    state.updateScore();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 16:
                try {
                    // Same locking as the packet above, with afterSnapshot run between releasing
                    // the lock and updating the score.
                    synchronized (state.allCells) {
                        CellPacketParser.parse(bytes, 1, state);
                        state.updateLeader();
                    }
                    afterSnapshot();
                    state.updateScore();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 17:
                // Three floats at offsets 1, 5 and 9 give the target's x, y and z, written without
                // the allCells lock.
                state.target.x = bytes.getFloat(1);
                state.target.y = bytes.getFloat(5);
                state.target.z = bytes.getFloat(9);
                return;
            case 18:
                // Every cell collection is emptied under the allCells lock, so the clear cannot
                // interleave with the parses above, which take the same lock.
                synchronized (state.allCells) {
                    state.cellMap.clear();
                    state.allCells.clear();
                    state.visibleCells.clear();
                    state.playerCells.clear();
                    state.sortedCells.clear();
                    state.cellIndex.clear();
                }
                return;
            case 20:
                System.out.println("Packet 20 ClearOwned");
                // Only visible cells and the index are cleared, without the lock; all cells and
                // the player's cells stay.
                state.visibleCells.clear();
                state.cellIndex.clear();
                return;
            case 21:
                // Logged only; no state changes.
                System.out.println("Packet 21 ClearALL");
                return;
            case 49:
                // The whole leaderboard packet is skipped while effects are disabled.
                if (Config.effectsEnabled) {
                    MiscPackets.readLeaderboard(bytes, state.leaderboardRows, state.cellIndex);
                    return;
                }
                return;
            case 50:
                MiscPackets.readValues(bytes);
                return;
            case 53:
                MiscPackets.readBoosterTimers(bytes, state.boosterTimers);
                return;
            case 64:
                // Four doubles at offsets 1, 9, 17 and 25 give left, top, right and bottom. They
                // are narrowed to float, and the screen border is then rebuilt from them.
                state.spawnArea.left = (float) bytes.getDouble(1);
                state.spawnArea.top = (float) bytes.getDouble(9);
                state.spawnArea.right = (float) bytes.getDouble(17);
                state.spawnArea.bottom = (float) bytes.getDouble(25);
                state.screen.updateBorder();
                return;
            case 67:
                SkinPackets.read(bytes, state);
                return;
            case 72:
                CellPackets.read(bytes, state);
                return;
            case 80:
                ScorePackets.read(bytes, state);
                return;
            case 81:
                // Keeps the low 24 bits of the int at offset 1 as the index marked in foodEaten.
                // Example: bytes 05 00 00 80 read as 0x80000005 and mask to 5.
                int i = bytes.getInt(1) & 16777215;
                state.foodEaten.set(i);
                return;
            case 99:
                // Incoming chat is dropped when chat is disabled or muted; otherwise it is parsed
                // from offset 1.
                if (Config.chatEnabled && !ChatManager.isChatMuted()) {
                    ChatManager.receiveMessage(bytes, 1);
                    return;
                }
                return;
            case 101:
                try {
                    // The protocol version is the int at offset 1. From version 3, the int at
                    // offset 5 is a flag mask: 1 hides ranks, 2 enables debug, 4 enables extra
                    // data, 8 enables the overlay and shows the throw button on the UI thread.
                    // Flags are only set here; onOpen clears them for the next connection.
                    AppController.protocolVersion = bytes.getInt(1);
                    if (AppController.protocolVersion >= 3) {
                        int i2 = bytes.getInt(5);
                        if ((i2 & 1) != 0) {
                            MiscPackets.hideRanks = true;
                        }
                        if ((i2 & 2) != 0) {
                            Config.DebugFlags.enabled = true;
                        }
                        if ((i2 & 4) != 0) {
                            Config.extraDataEnabled = true;
                        }
                        if ((i2 & 8) != 0) {
                            Config.overlayEnabled = true;
                            SnakeGameActivity snakeGameActivity2 = SnakeGameActivity.instance;
                            if (snakeGameActivity2 != null) {
                                snakeGameActivity2.runOnUiThread(() -> resetOverlay(snakeGameActivity2));
                            }
                        }
                        if (Config.extraDataEnabled) {
                            // If the packet ends before a read here, the catch resets the version
                            // to 1, while flags already set stay set.
                            Config.extraData = bytes.get(9);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    AppController.protocolVersion = 1;
                    return;
                }
            case 123:
                // Six ints at offsets 1 to 21 give current x and y, next x and y, current radius
                // and next radius. The next radius is narrowed to short, and keepTexture is set
                // first.
                int i3 = bytes.getInt(1);
                int i4 = bytes.getInt(5);
                int i5 = bytes.getInt(9);
                int i6 = bytes.getInt(13);
                int i7 = bytes.getInt(17);
                int i8 = bytes.getInt(21);
                CircleRenderer touchInput = state.screen.pulseEffect;
                touchInput.keepTexture = true;
                touchInput.setCurPos(i3, i4);
                touchInput.setNextPos(i5, i6);
                touchInput.setCurRadius(i7);
                touchInput.setNextRadius((short) i8);
                return;
            case 253:
                // Removal packets are handed this socket rather than the world.
                RemovePackets.read(bytes, this);
                return;
            default:
                return;
        }
    }

    /**
     * Run through runOnUiThread from onMessage; true plus the text turns the helper's minion-stop
     * display on.
     */
    private static void showLabel(SnakeGameActivity activity, String str) {
        activity.gameHelper.setMinionStop(true, str);
    }

    /**
     * Counterpart of showLabel: false with no text turns the display off.
     */
    private static void hideLabel(SnakeGameActivity activity) {
        activity.gameHelper.setMinionStop(false, null);
    }

    private static void resetOverlay(SnakeGameActivity activity) {
        activity.gameHelper.showThrowButton();
    }

    @Override
    public void onOpen(ServerHandshake serviceHandshake) {
        System.out.println(serviceHandshake.getHttpStatusMessage());

        AppController.connectedIp = getURI().toString().replace("ws://", "");
        AppController.protocolVersion = 1;
        AppController.disconnected = false;

        MiscPackets.hideRanks = Config.DebugFlags.enabled = false;
        Config.connectionOpened = true;
        Config.DebugFlags.active = Config.extraDataEnabled = Config.overlayEnabled = false;

        sendHandshake();
    }

    /**
     * Encodes text as opcode 99, a zero byte, then each char as a little-endian 16-bit unit.
     * Example: "hi" gives 63 00 68 00 69 00. Empty text sends nothing, and the packet is dropped
     * unless the socket is open.
     */
    @Override
    public void receiveMessage(String message) {
        if (message.isEmpty()) {
            return;
        }
        ByteBuffer allocate = ByteBuffer.allocate((message.length() * 2) + 2);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.put(0, (byte) 99);
        allocate.put(1, (byte) 0);
        for (int i = 0; i < message.length(); i++) {
            allocate.putShort((i * 2) + 2, (short) message.charAt(i));
        }

        if (getReadyState() == ReadyState.OPEN) {
            send(allocate.array());
        }
    }

    /**
     * Builds an opcode 0 packet, which sendStatus uses to send the nickname. Every typed tag of
     * the form <word> is stripped, then the default skin name is prepended in angle brackets.
     * Example: "<x>Bob" with skin "cat" becomes "<cat>Bob".
     */
    void sendChat(String str) {
        str = str.replaceAll("<\\w*>", "");

        if (GameSettings.defaultSkinName != null) {
            str = "<" + GameSettings.defaultSkinName + ">" + str;
        }

        ByteBuffer allocate = ByteBuffer.allocate((str.length() * 2) + 2);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        byte b = 0;
        // Byte 1 is 1 only on the first send after needsNameSync was raised, and sending clears
        // the flag; otherwise it is 0.
        if (Config.needsNameSync) {
            Config.needsNameSync = false;
            b = 1;
        }

        allocate.put(0, (byte) 0);
        allocate.put(1, b);
        for (int i = 0; i < str.length(); i++) {
            allocate.putShort((i * 2) + 2, (short) str.charAt(i));
        }

        if (getReadyState() == ReadyState.OPEN) {
            send(allocate.array());
        }
    }

    /**
     * Flag mask: bit 1 is compact mode, bit 2 is secure, and 4, 8 and 16 are always set. Example:
     * compact on and secure off gives 1|4|8|16 = 29.
     */
    public void sendStatus() {
        int i = Config.compactMode ? 1 : 0;
        int b = Config.ServerConfig.secure ? 2 : 0;

        i |= b;
        int i2 = i | 4 | 8 | 16;

        // Layout of the 26 bytes: opcode 5 at 0, version code at 1, minimum supported version at
        // 3, flags at 5, score double at 9, level plus 40 at 17, role byte at 21, hash of the
        // Android id at 22. Logged-out users send zeros for score, level and role.
        ByteBuffer allocate = ByteBuffer.allocate(26);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.put(0, (byte) 5);
        allocate.putShort(1, AppHelper.getVersionCode());
        allocate.putShort(3, AppHelper.getMinSupportedVersionCode());
        allocate.putInt(5, i2);

        allocate.putDouble(9, AppController.isLoggedIn ? AppController.currentUser.getScore() : 0.0D);
        allocate.putInt(17, AppController.isLoggedIn ? 40 + AppController.currentUser.stats.getLevel() : 0);
        allocate.put(21, (byte) (AppController.isLoggedIn ? AppController.currentUser.role.getId() : 0));
        allocate.putInt(22, AppHelper.getAndroidId().hashCode());

        // The send holds this socket's monitor; the nickname then follows as a separate frame.
        synchronized (this) {
            if (getReadyState() == ReadyState.OPEN) {
                send(allocate.array());
            }
        }

        sendChat(GameSettings.playerNickname);
    }

    /**
     * Sends two 5-byte packets, each an opcode and a little-endian int: 0xFE with 5, then 0xFF
     * with a fixed int. Status and nickname follow. These first sends skip the ready-state check
     * that sendStatus and sendChat apply.
     */
    public void sendHandshake() {
        ByteBuffer allocate = ByteBuffer.allocate(5);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.put((byte) -2);
        allocate.putInt(5);

        send(allocate.array());

        allocate.clear();

        allocate = ByteBuffer.allocate(5);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.put((byte) -1);
        allocate.putInt(154669603);

        send(allocate.array());
        sendStatus();

        // With sendRaw on, a single byte 1 follows the status and nickname.
        if (Config.sendRaw) {
            send(new byte[]{1});
        }

        // Blocks the calling thread for one second before a reconnector can be created.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // With auto-reconnect on, a Reconnector is built for the current server address; no
        // reference to it is kept here.
        if (Config.ServerConfig.autoReconnect) {
            new Reconnector(AppController.serverAddress, new IntConsumer() {
                @Override
                public void accept(int ping) {
                    // The pinger result is stored in state.ping.
                    state.ping = ping;
                }
            });
        }
    }

    /**
     * Adds headers to the upgrade request before it goes out: app version, client key, platform
     * id, locale and play time. For servers that isKnownServer accepts, the API auth token goes in
     * t when present, else the guest token in gt; other servers get neither.
     */
    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket serverHandshake, ClientHandshake clientHandshake) throws InvalidDataException {
        HandshakeBuilder httpFields = (ClientHandshakeBuilder) clientHandshake;
        httpFields.put("v", String.valueOf(AppHelper.getVersionCode()));
        httpFields.put("s", "YOUR_CLIENT_KEY");
        httpFields.put("pl", String.valueOf(Platform.ANDROID.getId()));
        httpFields.put("lc", AppController.getInstance().getString(R.string.locale));
        httpFields.put("g_time", String.valueOf(AdsHelper.getPlayTime()));

        if (AppHelper.isKnownServer(AppController.serverAddress)) {
            String str = ApiJsonRequest.authToken;
            if (str == null) {
                httpFields.put("gt", GameSettings.userToken);
            } else {
                httpFields.put("t", str);
            }
        }

        super.onWebsocketHandshakeSentAsClient(serverHandshake, clientHandshake);
    }

    private void afterSnapshot() {
        // No post-processing after a full snapshot.
    }
}
