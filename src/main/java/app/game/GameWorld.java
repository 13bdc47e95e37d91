/*
 * Holds the client state of one game session: the cell collections that GameObject instances
 * register in, the camera center and zoom, scores, and the server socket and input thread. The
 * constructor opens or defers the connection, starts InputSender and becomes the shared world for
 * GameObject. Each frame, updateCamera stamps lastUpdateTime, advances every visible cell and
 * moves the camera. updateLeader sorts sortedCells, steps the eaten animations and refreshes the
 * leader mass that getEatBonus reads. reset and shutdown clear the collections under the allCells
 * lock, and sendScore reports a round's result once per reset.
 */
package app.game;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import app.api2.ApiRequests;
import app.cells.CellType;
import app.cells.Renderer;
import app.hud.StatsDialog;
import app.input.JoystickPad;
import websocket.ProtocolDraft;
import app.server.CountLabel;
import app.server.MiniMapUser;
import app.server.Rect2;
import app.server.TamperProofValue;
import app.server.Vec3;
import app.ui2.GameSettings;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.IntIntMap;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import ixsavex.render.Config;
import ixsavex.render.GameScreen;

public class GameWorld {
    public JoystickPad joystickPad;
    public RectF viewBounds;
    public Vec3 center = new Vec3();
    public Vec3 target = new Vec3();
    public long lastUpdateTime;
    public Rect2 spawnArea = new Rect2();
    public GameSocket socket;
    public InputSender networkThread;
    /**
     * cellMap and allCells hold every registered cell, while playerCells and sortedCells hold only
     * player and feed cells. allCells also serves as the lock for reset, shutdown and updateCells.
     */
    public final IntMap<GameObject> cellMap = new IntMap<>(1000);
    public final ArrayList<GameObject> allCells = new ArrayList<>(1000);
    public final ArrayList<GameObject> playerCells = new ArrayList<>(1000);
    public final ArrayList<GameObject> sortedCells = new ArrayList<>(1000);
    public final ArrayList<GameObject> visibleCells = new ArrayList<>(512);
    /**
     * Ids that make a cell count as own (GameObject.isOwn), and that getEatBonus checks for the
     * eater or the eaten cell.
     */
    public final IntSet cellIndex = new IntSet(512);
    public final CountLabel[] leaderboardRows = new CountLabel[10];
    public final ArrayList<MiniMapUser> minimapUsers = new ArrayList<>();
    public final Renderer[] boosterTimers = new Renderer[10];
    public final HashMap<Integer, String> nameById = new HashMap<>();
    /**
     * Player ids whose cells show names, according to GameObject.updateOwnership.
     */
    public final IntSet listedPlayerIds = new IntSet(70);
    public ixsavex.render.GameScreen screen;
    public boolean paused = false;
    private app.game2.GameWorld.ViewListener viewListener;
    /**
     * Cleared when a round starts, so sendScore reports its end once. The first round starts with
     * the name sent on connect, so it starts cleared.
     */
    public boolean active = false;
    /**
     * updateScore raises maxScore to this value, and updateCamera zooms out as it grows.
     */
    public AtomicInteger foodEaten = new AtomicInteger();
    public volatile int ping = 0;
    public StringBuilder textBuffer;
    public IntMap<String> incomingQueue = new IntMap<>();
    public IntMap<String> outgoingQueue = new IntMap<>();
    public final Vibrator vibrator;
    public int hatId = Hat.NO_HAT.id;
    private final Timer timer;
    private final Timer pingTimer;
    private static GameWorld instance;


    public static GameWorld getInstance(){
        return instance;
    }

    private static final IntIntMap pool = new IntIntMap();

    private volatile AtomicLong startTimeSeconds = new AtomicLong(0);
    /**
     * Incremented once a second by the timer while any cell is visible; sendScore reports it and
     * reset clears it.
     */
    private volatile AtomicInteger averageSeconds = new AtomicInteger(0);

    /**
     * Mass of the first cell in visibleCells, refreshed by updateLeader. A value of 1 or less
     * disables eat bonuses.
     */
    private int leaderSize;

    /**
     * Best foodEaten value since the last reset; updateScore only ever raises it.
     */
    private TamperProofValue<Integer> maxScore = new TamperProofValue<>(0);
    public int displayScore = maxScore.get();

    /**
     * Returns 0 when bonuses are off, either cell is null or leaderSize is 1 or less. When
     * eatBonus is positive and the eater is own, eating food, eject or feed gives 0. Anything else
     * gives sqrt(eaten mass) / sqrt(leaderSize) * eatBonus, truncated: mass 400 with a leader of
     * 1600 and eatBonus 10 gives 20 / 40 * 10 = 5. Otherwise, an own eaten cell gets the same
     * formula with eatenBonus.
     */
    public int getEatBonus(GameObject eater, GameObject eaten) {
        int noBonus = 0;
        if (!Config.eatBonusEnabled || eater == null || eaten == null || this.leaderSize <= 1) {
            return noBonus;
        } else if (Config.Tuning.eatBonus > 0.0F && cellIndex.contains(eater.id)) {
            byte eatenType = eaten.cellType;
            if (eatenType == CellType.FOOD.id || eatenType == CellType.EJECT.id || eatenType == CellType.FEED.id) {
                return 0;
            }

            return (int) (Math.sqrt(eaten.getMass()) / Math.sqrt(this.leaderSize) * Config.Tuning.eatBonus);
        } else {
            return Config.Tuning.eatenBonus > 0.0F && cellIndex.contains(eaten.id) ? (int) (Math.sqrt(eaten.getMass()) / Math.sqrt(this.leaderSize) * Config.Tuning.eatenBonus) : noBonus;
        }
    }


    public GameWorld(GameScreen screen) throws URISyntaxException {
        this.screen = screen;
        // With Config.delayedConnect on, the socket is created here but not connected.
        this.socket = new GameSocket(new URI("ws://" + AppController.serverAddress), new ProtocolDraft(), this, Config.delayedConnect);
        if (!Config.delayedConnect){
            // Starts connecting to the game server
            socket.connect();
        }

        networkThread = new InputSender(this);
        networkThread.start();
        networkThread.setScreenSize(screen.width, screen.height);
        textBuffer = new StringBuilder(20);
        Arrays.fill(leaderboardRows, null);
        vibrator = (Vibrator) AppController.getInstance().getSystemService(Activity.VIBRATOR_SERVICE);
        // This must happen before any GameObject is constructed, because their constructors
        // register themselves through this reference.
        GameObject.world = this;
        instance = this;
        startTimeSeconds.set(System.currentTimeMillis() / 1000);
        timer = new Timer();
        // Runs on the timer thread, which is why averageSeconds is atomic.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (visibleCells.size() > 0)
                    averageSeconds.addAndGet(1);
            }

        }, 0, 1000);
        pingTimer = new Timer();
        if (AppController.presencePingEnabled)
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (socket.getConnection().isOpen())
                        ApiRequests.sendPresence(false);
                }
            }, 3000L, 60000L);
    }


    // Stops the timers and the network thread and closes the connection to the game server.
    public void shutdown() {
        timer.cancel();
        pingTimer.cancel();
        if (networkThread != null) {
            networkThread.interrupt();

            try {
                // Waiting up to a second for the thread to finish.
                networkThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            if (socket != null) {
                socket.closing = true;
                socket.close();
            }

        }
        // Clears under the same lock that reset and updateCells take.
        synchronized (allCells){
            cellMap.clear();
            allCells.clear();
            visibleCells.clear();
            playerCells.clear();
            sortedCells.clear();
            cellIndex.clear();
        }
        // From here on, getInstance returns null.
        instance = null;
    }


    public void updateCamera() {
        // Larger zoomSmoothing values enlarge the divisor used below to smooth center.z.
        float baseZoom = Config.Tuning.zoomSmoothing + 26.5F;
        int width = screen.width;
        int height = screen.height;
        int cellCount = visibleCells.size();

        if (cellCount != 0) {
            float foodEatenValue = foodEaten.get();
            float temp = Math.max(0.05F, (1 - (foodEatenValue / 100000)) * 0.25f);
            // Example with dynamic zoom off, 1024 food on a 1920x1080 screen: 1024^0.75 ≈ 181,
            // 64/181 ≈ 0.354, and 0.354^0.4 ≈ 0.66, scaled by 1. With no food, 64/0 is infinite
            // and is capped to 1. The result never drops below 0.15.
            temp = Math.max((float) Math.pow(Math.min(64 / (float) Math.pow(foodEatenValue, Config.Options.dynamicZoom ? 0.75F + temp : 0.75F), 1.0F), 0.4)
                    * Math.max((float) height / 1080.0F, (float) width / 1920.0F), 0.15F);
            center.z = (center.z * 25 + temp) / baseZoom;
        }

        // Stamped before the cells update, so every cell in this pass uses the same clock.
        // Constructors and markEaten also read it.
        lastUpdateTime = System.currentTimeMillis();
        float cx = 0;
        float cy = 0;
        int premiumCount = 0;

        if (cellCount > 0) {
            for (int i2 = 0; i2 < visibleCells.size(); i2++) {
                GameObject cell = visibleCells.get(i2);
                cell.update();

                // Only premium cells pull the camera: the center moves halfway toward their
                // average on each call, and stays where it is while none is visible.
                if (cell.premium) {
                    cx += cell.x / 1.0F;
                    cy += cell.y / 1.0F;
                    premiumCount++;
                }

            }
            if (premiumCount > 0) {
                // Example: with center.x at 100 and a premium average of 300, the center moves to
                // 200.
                cx = ((1.0F * center.x) + cx / premiumCount) / 2.0F;
                cy = ((1.0F * center.y) + cy / premiumCount) / 2.0F;
                center.x = cx;
                center.y = cy;
            }
        } else if (Config.spectateMode) {
            float f2 = (center.x * 29.0F) + target.x;
            float f3 = 30.0F;
            center.x = f2 / f3;
            center.y = ((29.0F * center.y) + target.y) / f3;
            center.z = ((15.0F * center.z) + target.z * Math.max((float) height / 1080.0F, (float) width / 1920.0F)) / (baseZoom - 10.0F);
        }
    }

    public void setListener(app.game2.GameWorld.ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void showResultDialog() {

        // The dialog gets the width of spawnArea (right minus left).
        new StatsDialog(SnakeGameActivity.instance, (int) (-this.spawnArea.left + this.spawnArea.right), minimapUsers, AppController.session);

    }


    // Reports the best score and the counted seconds to the app handler once after each reset.
    public void sendScore() {


        // reset clears active, so only the first call after it sends. The message carries the best
        // score in arg1 and the seconds in arg2. If there is no handler, the message is dropped
        // but the counters still reset.
        if (!active) {
            active = true;
            Message message = new Message();
            message.what = 0;
            message.arg1 = maxScore.get();
            message.arg2 = averageSeconds.get();
            Handler handler = AppController.gameHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
            averageSeconds.set(0);
            if (Config.spectateMode) {
                networkThread.sendCommand(-2);
            }
        }
    }


    // Refreshes whether each cell shows its name.
    public void updateCells() {
        synchronized (allCells){
            for (int i = 0; i < allCells.size(); i++){
                allCells.get(i).updateOwnership();
            }
        }
    }


    public boolean isEmpty() {
        return visibleCells.size() == 0;
    }

    /**
     * Sums the target sizes, raises maxScore to foodEaten if larger, then shows either the current
     * or the best score according to showCurrentScore. The listener is told on every call.
     */
    public void updateScore() {
        int cellCount = visibleCells.size();

        int sumSizeTarget = 0;
        for (int i = 0; i < cellCount; i++) {
            int targetSize = visibleCells.get(i).targetSize;
            int size = visibleCells.get(i).targetSize;
            sumSizeTarget += visibleCells.get(i).targetSize;
        }

        int realMaxFood = Math.max(foodEaten.get(), maxScore.get());

        maxScore.set(realMaxFood);


        if (Config.Tuning.showCurrentScore) {
            displayScore = foodEaten.get();
        } else {
            displayScore = maxScore.get();
        }
        int avgSize = 0;
        if (cellCount > 1) {
            avgSize = sumSizeTarget / cellCount;
        }
        if (viewListener != null)
            viewListener.onScoreChanged(displayScore);


    }


    public void reset() {
        // Runs only when the connection is open or no cell is visible; otherwise nothing changes.
        if (socket.getConnection().isOpen() || visibleCells.size() <= 0) {

            synchronized (allCells){


                cellMap.clear();
                allCells.clear();
                visibleCells.clear();
                playerCells.clear();
                sortedCells.clear();
                cellIndex.clear();
            }

            // Sending the nickname starts the next round, and clearing active lets sendScore
            // report that round's end.
            socket.sendChat(GameSettings.playerNickname);
            active = false;
            averageSeconds.set(0);
            // A new round's score starts again from zero, as the blob world's restart does.
            maxScore.set(0);
        }
    }

    public void updateLeader() {

        // Orders cells by ascending targetSize using GameObject.compareTo.
        Collections.sort(sortedCells);

        if (Config.eatAnimation && AppController.graphicsLevel >= 2) {
            pool.clear();
            // Iterates backwards because updateEaten can remove cells from allCells, which leaves
            // the indices still to visit valid.
            for (int i = allCells.size() - 1; i >= 0; --i)
                allCells.get(i).updateEaten();
        }

        if (Config.eatBonusEnabled) {
            if (visibleCells.size() > 0) {
                GameObject biggest = visibleCells.get(0);
                leaderSize = biggest != null ? biggest.getMass() : 0;
            } else {
                leaderSize = 0;
            }

        }
    }


}
