package com.zalritra.ixsavex;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SkinItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import app.base.CurrentActivity;
import app.server.PlayerInfo;
import app.server.PlayerProfile;
import app.server.ServerInfo;
import app.ui2.GameSettings;
import app.ui2.SettingsManager;
import ui.AppSettings;
import events.UserInfoUpdatedEvent;

/**
 * The application: holds the state that screens, the API layer and the game clients share.
 */
public class AppController extends Application {

    private static AppController instance;
    private static RequestQueue requestQueue;
    private static CurrentActivity currentActivity;
    private static boolean initialized;

    // Account
    public static boolean isLoggedIn;
    public static LoginType loginType = LoginType.NO_LOGIN;
    public static PlayerProfile currentUser = new PlayerProfile();
    /** The current user's data has come from the server (set where it is parsed). */
    public static boolean profileReady;
    /** The session of this login or game; the API is only used within one. */
    public static Session session;
    public static final HashMap<Integer, PlayerProfile> friends = new HashMap<>();
    public static final HashMap<Integer, PlayerProfile> playerProfiles = new HashMap<>();
    public static final HashMap<Integer, SkinItem> ownedItems = new HashMap<>();
    public static final HashMap<Integer, SkinItem> catalogSkins = new HashMap<>();
    public static final ArrayList<SkinItem> activeBoosters = new ArrayList<>();
    public static final ArrayList<PlayerInfo> quests = new ArrayList<>();
    public static final HashMap<Integer, String[]> questNames = new HashMap<>();
    public static Date serverTime;
    public static Date questsResetDate;
    public static Date lastLaunchDate;

    // Servers
    public static final HashMap<String, ServerInfo> servers = new HashMap<>();
    /** host:port of the server chosen for the next game. */
    public static String serverAddress = "";
    /** host:port that the manual-address dialog starts from. */
    public static String requestedAddress = "";
    /** host:port of the server the game is connected to, "" when none. */
    public static String connectedIp = "";
    public static String selectedServerKey = "";

    // Game
    public static GameMode gameMode = GameMode.FFA;
    public static Handler gameHandler;
    public static int protocolVersion = 1;
    /** Drawing detail of the game screens: from 5 every cell kind has its own texture, from 2 eaten cells animate. */
    public static int graphicsLevel = 5;
    /** Presence reports (IamHere) are sent every minute while a game connection is open. */
    public static boolean presencePingEnabled = true;
    /** Feature notices of the game server (JSON msg_type 15, 16, 22); reset when a connection opens. */
    public static boolean serverFeatureEnabled, sessionFeatureEnabled, sessionExtraFeatureEnabled;
    /** Per-connection data, emptied when a game connection opens. */
    public static final HashMap<Integer, String> sessionCache = new HashMap<>();
    /** False once a game connection is open. */
    public static boolean disconnected = true;
    /** Steering: the pointer follows the cells marked by their colour (trackVisibleCells), only those draw a pointer line (restrictedMode), the touch point is the world target (directTarget). */
    public static boolean trackVisibleCells, restrictedMode, directTarget;
    /** The volume keys act as game keys (eject, minion) while one of these is set; otherwise they stay the system's. */
    public static boolean volumeActionsEnabled, hardwareActionsEnabled, extraActionsEnabled;

    public static class Session {
        public long startTime = System.currentTimeMillis();
        public int games;

        /** A game starts in this session. */
        public void start() {
            games++;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        lastLaunchDate = new Date();
        // Skin previews and avatars load through the shared image loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        init();
    }

    public static AppController getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    public static CurrentActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setActivityVisible(boolean visible, Activity activity) {
        if (visible) {
            currentActivity = (CurrentActivity) activity;
        } else if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /** Loads the settings once, at the first screen. */
    public static void init() {
        if (!initialized) {
            initialized = true;
            loadSettings();
        }
    }

    /** Reads the saved settings into the settings holders again. */
    public static void loadSettings() {
        SettingsManager.loadSettings();
    }

    /** Saves the region that the automatic server pick uses. */
    public void setRegion(Region region) {
        GameSettings.serverRegion = region;
        AppSettings.region = region;
        getPreferences().edit().putString("region", region.toString()).apply();
    }

    /** Picks the game mode at this position of the menu's list. */
    public static void setMode(int position) {
        gameMode = GameMode.fromString(GameMode.getDisplayNames()[position]);
    }

    /** A fresh session for a new game. */
    public static void resetGame() {
        session = new Session();
    }

    public static void onLoggedIn() {
        session = new Session();
    }

    /** The current user was replaced (e.g. by logout): screens showing it refresh. */
    public static void onProfileChanged() {
        EventBus.getDefault().post(new UserInfoUpdatedEvent());
    }
}
