/*
 * Holds the client's model of the board and drives its per-frame upkeep. The constructor opens the
 * websocket GameClient and starts InputSendThread. It publishes itself through Cell.world and
 * getInstance, and schedules a one-second tick counter and an optional presence ping. Every cell
 * sits in cellMap and cellList, while visibleCells and spatialIndex track the cells the camera
 * follows, filled by addCell and emptied by Cell.remove. updateCamera smooths position and zoom
 * toward those cells, updateScores turns their sizes into score and listener calls, and sortCells
 * orders cells by size. disconnect and restart clear all four collections under the cellList lock.
 */
package app.game2;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.CellType;
import com.zalritra.ixsavex.Models.Region;

import app.api2.ApiRequests;
import app.hud.Joystick;
import app.hud.StatsDialog;
import app.server.BatteryItem;
import app.server.CountLabel;
import app.server.MiniMapUser;
import app.server.Rect2;
import app.server.TamperProofValue;
import app.server.Vec3;
import app.ui2.GameSettings;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.IntIntMap;

import game.render.BoardRenderer;

import com.badlogic.gdx.math.Vector2;

import websocket.ProtocolDraft;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class GameWorld {
    public Vec3 camera = new Vec3();
    public Vec3 previousCamera = new Vec3();
    public Vector2 mouseTarget = new Vector2(0.0f, 0.0f);
    public Rect2 viewport = new Rect2();
    /**
     * Filled by the Cell constructor with every known cell; visibleCells holds the cells the
     * camera follows, and spatialIndex the ids admitted to that set.
     */
    public final IntMap<Cell> cellMap = new IntMap<>(600);
    public final ArrayList<Cell> cellList = new ArrayList<>(600);
    public final HashSet<Cell> visibleCells = new HashSet<>();
    public final IntSet spatialIndex = new IntSet(256);
    public final CountLabel[] teamScores = new CountLabel[10];
    public final BatteryItem[] leaderboardEntries = new BatteryItem[10];
    public final HashMap<Integer, String> playerNames = new HashMap<>();
    public final List<MiniMapUser> minimapUsers = Collections.synchronizedList(new ArrayList());
    public final IntSet listedPlayerIds = new IntSet(70);
    public final IntMap<String> skinNames = new IntMap<>();
    public final Vibrator vibrator;
    private final Timer tickTimer;
    private final Timer pingTimer;
    private static GameWorld instance;
    /**
     * Player id to the id of that player's largest cell, rebuilt by sortCells; static, so shared
     * by every GameWorld.
     */
    private static final IntIntMap playerCellIndex = new IntIntMap();
    public int averageSize;
    public GameClient socket;
    public GameRenderer gameRenderer;
    public boolean needsRefresh = false;
    public boolean isPlaying = true;
    /**
     * Set by sortCells from a cell's getMass; pointsFor returns 0 while it is 1 or less.
     */
    private int ownCellCount = 0;
    private TamperProofValue<Integer> scoreTracker = new TamperProofValue<>(0);
    /**
     * Only the starting value here; updateScores keeps score current.
     */
    public int score = this.scoreTracker.get();
    private TamperProofValue<Integer> otherScoreTracker = new TamperProofValue<>(0);
    /**
     * Counts seconds in which at least one visible cell existed; incremented on the timer thread,
     * reported and reset by resume.
     */
    private volatile AtomicInteger tickCount = new AtomicInteger(0);
    private volatile AtomicLong lastSecondTime = new AtomicLong(0);
    public Joystick joystick;
    public BoardRenderer renderer;
    public long lastUpdateTime;
    public int pendingCount = 0;
    private ViewListener viewListener;
    public float viewScale;
    public int viewMode;
    public boolean useZoom = false;
    public RectF viewBounds;
    public StringBuilder logBuilder;
    public InputSendThread gameThread;

    public interface ViewListener {
        void onViewChanged(float scale, int mode);

        void onScoreChanged(int score);
    }

    /**
     * Cell.world and instance are assigned here, so getInstance returns null before the first
     * world is built and again after disconnect. A serverAddress that does not form a valid ws URI
     * throws URISyntaxException.
     */
    public GameWorld(GameRenderer gameRenderer) throws URISyntaxException {
        this.gameRenderer = gameRenderer;
        Region.fromServerKey(AppController.serverAddress).showRegionMismatchWarning();
        System.out.println("Connecting: " + AppController.serverAddress);
        this.socket = new GameClient(new URI("ws://" + AppController.serverAddress), new ProtocolDraft(), this, GameSettings.playingReplay);
        this.socket.connect();
        this.gameThread = new InputSendThread(this);
        this.gameThread.start();
        this.gameThread.setViewSize(gameRenderer.viewWidth, gameRenderer.viewHeight);
        this.logBuilder = new StringBuilder(20);
        Arrays.fill(this.teamScores, null);
        this.vibrator = (Vibrator) AppController.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        Cell.world = this;
        instance = this;
        this.lastSecondTime.set(System.currentTimeMillis() / 1000);
        this.tickTimer = new Timer();
        this.tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, which is why the counter is atomic.
                if (GameWorld.this.visibleCells.size() > 0) {
                    GameWorld.this.tickCount.addAndGet(1);
                }
            }
        }, 0, 1000);
        this.pingTimer = new Timer();
        if (AppController.presencePingEnabled) {
            // First ping after 3 seconds, then every 60 seconds, each sent only while the socket
            // connection is open.
            this.pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (GameWorld.this.socket.getConnection().isOpen()) {
                        ApiRequests.sendPresence(false);
                    }
                }
            }, 3000, 60000);
        }
    }

    public static GameWorld getInstance() {
        return instance;
    }

    public void addCell(Cell cell) {
        cell.updateTime = this.lastUpdateTime;
        boolean special = cell.isSpecial;
        // Protocols below 9 read special from bit 64 of flags instead of isSpecial.
        if (AppController.protocolVersion < 9) {
            special = (cell.flags & 64) != 0;
        }
        // On protocol 7 or lower, for a non-special cell or one already visible, the cell joins
        // visibleCells only if its id is already in spatialIndex; a new special cell on a later
        // protocol is admitted to both.
        if (AppController.protocolVersion <= 7 || !special || this.visibleCells.contains(cell)) {
            if (this.spatialIndex.contains(cell.id) && !this.visibleCells.contains(cell)) {
                this.visibleCells.add(cell);
                if (this.visibleCells.size() == 1) {
                    this.camera.x = cell.x;
                    this.camera.y = cell.y;
                }
            }
        } else {
            this.visibleCells.add(cell);
            this.spatialIndex.add(cell.id);
        }
        // The first visible cell snaps the camera onto itself instead of letting updateCamera
        // drift there.
        if (this.visibleCells.size() == 1 && this.visibleCells.contains(cell)) {
            this.camera.x = cell.x;
            this.camera.y = cell.y;
        }
        // On protocol 9 and later, cell.name must be non-null here.
        if (AppController.protocolVersion >= 9 && cell.name.length() > 0) {
            this.skinNames.put(cell.playerId, cell.name);
        }
    }

    public int pointsFor(Cell cell, Cell other) {
        if (!GameSettings.showBoosters || cell == null || other == null || this.ownCellCount <= 1) {
            return 0;
        }
        // First cell is ours: points for eating the other one; otherwise points lost to it
        if (!(GameSettings.hudLayout.attackPointsScale > 0.0f) || !this.spatialIndex.contains(cell.id)) {
            if (!(GameSettings.hudLayout.defensePointsScale > 0.0f) || !this.spatialIndex.contains(other.id)) {
                return 0;
            }
            // Defence example: other mass 400, ownCellCount 4 and scale 10 give 20 / 2 × 10 = 100.
            return (int) (Math.sqrt(other.getMass()) / Math.sqrt(this.ownCellCount) * GameSettings.hudLayout.defensePointsScale);
        }
        int m1 = other.typeId;
        // Food and ejected mass never yield attack points.
        if (m1 == CellType.FOOD.id || m1 == CellType.EJECT.id) {
            return 0;
        }
        return (int) (Math.sqrt(other.getMass()) / Math.sqrt(this.ownCellCount) * GameSettings.hudLayout.attackPointsScale);
    }

    /**
     * Both timers stop first so no tick or ping runs against a closing socket; the collections are
     * cleared under the same lock that restart and updateAllCells use.
     */
    public void disconnect() {
        this.tickTimer.cancel();
        this.pingTimer.cancel();
        if (this.gameThread != null) {
            this.gameThread.interrupt();
            try {
                this.gameThread.join(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.socket != null) {
                this.socket.notified = true;
                this.socket.close();
            }
        }
        synchronized (this.cellList) {
            this.cellMap.clear();
            this.cellList.clear();
            this.visibleCells.clear();
            this.spatialIndex.clear();
        }
        instance = null;
    }

    public void updateCamera() {
        // The zoom update is z = (15z + target) / zoomFactor; with zoomSmoothing 0 that divides by
        // 16.5, so z settles at target / 1.5.
        float zoomFactor = GameSettings.hudLayout.zoomSmoothing + 16.5f;
        int screenWidth = this.gameRenderer.viewWidth;
        int screenHeight = this.gameRenderer.viewHeight;
        int visibleCellCount = this.visibleCells.size();
        if (visibleCellCount != 0) {
            float totalSize = 0.0f;
            for (Cell cell : this.visibleCells) {
                if (cell != null) {
                    totalSize += cell.size;
                }
            }
            // totalSize 256 gives 0.25^0.4 ≈ 0.574 times the screen scale; a 1920×1080 view has
            // scale 1, and totalSize 64 or less adds no zoom-out.
            float zoomTarget = (float) Math.pow(Math.min(64.0f / totalSize, 1.0f), 0.4d) * Math.max(screenHeight / 1080.0f, screenWidth / 1920.0f);
            this.camera.z = ((this.camera.z * 15.0f) + zoomTarget) / zoomFactor;
        }
        // Set before the loop below calls interpolate, so every cell measures progress against
        // this frame's time.
        this.lastUpdateTime = System.currentTimeMillis();
        // With nothing visible, only fullscreen mode moves the camera, a thirtieth of the way
        // toward previousCamera per call, with zoom floored at 0.03.
        if (visibleCellCount <= 0) {
            if (GameSettings.fullscreen) {
                this.camera.x = ((this.camera.x * 29.0f) + this.previousCamera.x) / 30.0f;
                this.camera.y = ((this.camera.y * 29.0f) + this.previousCamera.y) / 30.0f;
                this.camera.z = ((this.camera.z * 15.0f) + (this.previousCamera.z * Math.max(screenHeight / 1080.0f, screenWidth / 1920.0f))) / zoomFactor;
                this.camera.z = Math.max(this.camera.z, 0.03f);
                return;
            }
            return;
        }
        float totalWeight = 0.0f;
        float centerX = 0.0f;
        float centerY = 0.0f;
        float targetX = 0.0f;
        float targetY = 0.0f;
        int visibleCount = 0;
        for (Cell cell : this.visibleCells) {
            cell.interpolate();
            // Weighting by startSize makes larger cells pull the centre harder; the camera then
            // moves a fifth of the way toward that centre per call.
            int weight = cell.startSize;
            totalWeight += weight;
            centerX += cell.x * weight;
            centerY += cell.y * weight;
            if (AppController.trackVisibleCells && cell.isFullyVisible()) {
                targetX += cell.x;
                targetY += cell.y;
                visibleCount++;
            }
        }
        this.camera.x = ((this.camera.x * 4.0f) + (centerX / totalWeight)) / 5.0f;
        this.camera.y = ((this.camera.y * 4.0f) + (centerY / totalWeight)) / 5.0f;
        // Only counts cells that pass isFullyVisible while trackVisibleCells is on; with none, the
        // mouse target keeps its value.
        if (visibleCount > 0) {
            this.mouseTarget.x = ((this.mouseTarget.x * 4.0f) + (targetX / visibleCount)) / 5.0f;
            this.mouseTarget.y = ((this.mouseTarget.y * 4.0f) + (targetY / visibleCount)) / 5.0f;
        }
    }

    /**
     * Score is the sum of squared targetSize over 100: cells of 100 and 200 give (10000 + 40000) /
     * 100 = 500. scoreTracker keeps the highest value seen, and showCurrentScore shows the live
     * value instead.
     */
    public void updateScores() {
        int visibleCount = this.visibleCells.size();
        int scoreSum = 0;
        int sizeSum = 0;
        for (Cell cell : this.visibleCells) {
            scoreSum += cell.targetSize * cell.targetSize;
            sizeSum += cell.targetSize;
        }
        this.otherScoreTracker.set(scoreSum);
        TamperProofValue<Integer> scoreTracker = this.scoreTracker;
        scoreTracker.set(Math.max(scoreTracker.get(), scoreSum / 100));
        this.score = GameSettings.hudLayout.showCurrentScore ? scoreSum / 100 : this.scoreTracker.get();
        if (this.viewListener != null) {
            if (this.useZoom) {
                this.viewListener.onViewChanged(this.viewScale, this.viewMode);
            } else {
                this.viewListener.onScoreChanged(this.score);
            }
        }
        // With one or no visible cells, averageSize keeps its previous value.
        if (visibleCount > 1) {
            this.averageSize = sizeSum / visibleCount;
        }
    }

    public boolean hasNoVisibleCells() {
        return this.visibleCells.size() == 0;
    }

    /**
     * resetWorld always runs, but while any visible cell remains the method stops there, so the
     * name is sent only on an empty world. Setting isPlaying false lets the next resume post its
     * message.
     */
    public void restart() {
        this.socket.resetWorld();
        synchronized (this.cellList) {
            if (this.visibleCells.size() > 0) {
                return;
            }
            this.cellMap.clear();
            this.cellList.clear();
            this.visibleCells.clear();
            this.spatialIndex.clear();
        }
        this.socket.sendName(GameSettings.playerNickname);
        this.isPlaying = false;
        this.scoreTracker.set(0);
        this.score = 0;
        this.tickCount.set(0);
        this.lastSecondTime.set(System.currentTimeMillis() / 1000);
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    public void showStats() {
        // The width passed is viewport right minus left.
        new StatsDialog(GameActivity.instance, (int)(-this.viewport.left + this.viewport.right), this.minimapUsers, AppController.session);
    }

    /**
     * Never reports in replay mode. Only the first call after isPlaying went false sends message 0
     * with best score and tick count and resets the counters. It also stores the camera as
     * previousCamera, which updateCamera drifts toward while nothing is visible.
     */
    public void resume() {
        if (GameSettings.playingReplay) {
            return;
        }
        if (!this.isPlaying) {
            this.isPlaying = true;
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = this.scoreTracker.get();
            msg.arg2 = this.tickCount.get();
            Handler handler = AppController.gameHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            this.lastSecondTime.set(System.currentTimeMillis() / 1000);
            this.tickCount.set(0);
            if (GameSettings.fullscreen) {
                this.gameThread.sendAction(-2);
            }
            this.previousCamera.x = this.camera.x;
            this.previousCamera.y = this.camera.y;
        }
    }

    /**
     * The ascending sort makes the backward walk meet each player's largest cell first. tickMerge
     * runs only inside this pass, so merges advance only while optimised names or largest-cell
     * marking is on.
     */
    public void sortCells() {
        Collections.sort(this.cellList);
        if ((GameSettings.namesShown && GameSettings.namesOptimized && AppController.protocolVersion >= 2) || GameSettings.hudLayout.markLargestCells) {
            playerCellIndex.clear();
            // Largest first: the first cell seen for each player is remembered as that player's main cell
            for (int i = this.cellList.size() - 1; i >= 0; i--) {
                Cell cell = this.cellList.get(i);
                cell.shouldAnimate = false;
                // Player id 0 is skipped, and a stored cell id of 0 reads as no entry for that
                // player.
                if (!(cell.playerId == 0 || playerCellIndex.get(cell.playerId, 0) != 0)) {
                    if (!cell.isFixedSkin) {
                        cell.shouldAnimate = true;
                    }
                    playerCellIndex.put(cell.playerId, cell.id);
                }
                cell.tickMerge();
            }
        }
        if (GameSettings.showBoosters) {
            if (this.visibleCells.size() > 0) {
                // The player is taken from whichever visible cell HashSet order puts first, and
                // that player's main cell comes from playerCellIndex.
                Object[] cells = this.visibleCells.toArray();
                Cell cell = this.cellMap.get(playerCellIndex.get(((Cell) cells[0]).playerId, 0));
                this.ownCellCount = cell != null ? cell.getMass() : 0;
                return;
            }
            this.ownCellCount = 0;
        }
    }

    /**
     * Holds the cellList lock, like disconnect and restart, while every cell recomputes its
     * highlight.
     */
    public void updateAllCells() {
        synchronized (this.cellList) {
            for (int i = 0; i < this.cellList.size(); i++) {
                this.cellList.get(i).updateVisibility();
            }
        }
    }

    public void renderMap() {
        // Does nothing until a BoardRenderer is attached.
        if (this.renderer != null) {
            this.renderer.updateFromSnake();
        }
    }
}
