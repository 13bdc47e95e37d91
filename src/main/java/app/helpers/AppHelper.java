/*
 * Static helpers for the whole app: screen units, device and build info, version lookups, which
 * server type is in use, first-start flags, view tweaks, interpolation and angle math, and MD5
 * hashing. The server methods all read AppController state. getCurrentServerType returns a mode,
 * and refreshServerType stores one in AppController.gameMode. Both look up selectedServerKey
 * first, then serverAddress, and then fall back to the address rules in isOfficialServer and
 * isDualServer. Most helpers get their context from AppController.getInstance(), so the
 * application object must already exist when they are called.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.Store;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import app.server.ServerInfo;

import app.api2.ApiRequests;

import app.ui2.AppConstants;
import app.ui2.SkinCatalog;
import app.ui2.GameSettings;

import app.interfaces.Actionable;
import app.interfaces.Explainable;
import app.config.ServerDefaults;
import graphics.GameColor;

public class AppHelper {

    public static boolean enabled;

    /**
     * Scales by the horizontal density against a 160 dpi baseline and rounds. For example, 10 dp
     * at an xdpi of 320 gives 20 px.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = AppController.getInstance().getResources().getDisplayMetrics();
        return  Math.round(dp * (metrics.xdpi / 160.0F));
    }

    /**
     * A custom server needs an address longer than 6 characters that is not the default address,
     * so an empty or very short address counts as not custom.
     */
    public static boolean hasCustomServer() {
        return AppController.serverAddress.length() > 6 && AppController.serverAddress.equals(ServerDefaults.defaultAddress) == false;
    }

    public static boolean isKnownServer(String ip) {
        // When the server map is empty, a load is started with a null callback. The lookup below
        // uses whatever the map holds right after that call.
        if (AppController.servers.size() == 0) {
            ApiRequests.loadServers(null);
        }

        // An address is known if it is in the server map, is on a 192.168 network or the loopback
        // address, or has a host part (the text before the first colon) in
        // AppConstants.blockedHosts. A null ip only passes through the map lookup.
        return AppController.servers.get(ip) != null || (ip != null && ip.contains("192.168.")) || (ip != null && ip.contains("127.0.0.1")) || (ip != null && AppConstants.blockedHosts.contains(ip.split(":")[0]));
    }

    public static boolean isDualServer() {
        // The match is on the port suffix alone, ports 5517 to 5519, whatever the host.
        return AppController.serverAddress.endsWith(":5517") || AppController.serverAddress.endsWith(":5518") || AppController.serverAddress.endsWith(":5519");
    }

    public static boolean isOfficialServer() {
        // Official means one of two fixed host:515 addresses, or any host on port 5515 or 5516.
        return AppController.serverAddress.equals("203.0.113.1:515") || AppController.serverAddress.equals("203.0.113.2:515") || AppController.serverAddress.endsWith(":5515") || AppController.serverAddress.endsWith(":5516");
    }

    public static void addPrivateServer(String privateAddr, int betValue) {
        // The address must contain a colon; the part after it is passed as the port string, so an
        // address with no colon fails on addr[1].
        String[] addr = privateAddr.split(":");
        ServerInfo serverInfo = new ServerInfo("PRIVATE SERVER STUB", addr[0], addr[1], GameMode.PRIVATE, privateAddr, GameMode.PRIVATE.getServerName());
        // A bet value of 0 keeps the ServerInfo default rather than overwriting it.
        if (betValue != 0){
            serverInfo.betValue = betValue;
        }
        // The entry is keyed by the full host:port string, so adding the same address again
        // replaces the earlier entry.
        AppController.servers.put(privateAddr, serverInfo);
    }

    public static void disableFocusRecursively(ViewGroup group, boolean flag) {
        // Walks the whole view tree depth first and clears focusability on every view below the
        // group. The group itself is left unchanged.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFocusable(false);
                disableFocusRecursively((ViewGroup) child, flag);
            } else {
                child.setFocusable(false);
            }
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists; it does not test whether that network can
        // reach anything.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    public static GameMode getCurrentServerType() {
        ServerInfo serverInfo;
        // The lookup locks the servers map, so it does not overlap other code that locks the same
        // map. A non-empty selectedServerKey wins over serverAddress.
        synchronized (AppController.servers) {
            if (AppController.selectedServerKey.isEmpty() == true) {
                serverInfo = AppController.servers.get(AppController.serverAddress);
            } else {
                serverInfo = AppController.servers.get(AppController.selectedServerKey);
            }
        }

        // When the map has no entry, the type comes from the address alone: official addresses
        // give MINION, dual ports give DUAL, and anything else gives UNKNOWN.
        if (serverInfo != null) {
            return serverInfo.gameMode;
        } else if (isOfficialServer() == true) {
            return GameMode.MINION;
        } else if (isDualServer() == true) {
            return GameMode.DUAL;
        } else {
            return GameMode.UNKNOWN;
        }
    }

    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pinfo = AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0);
            // Returns an empty string if the package lookup fails.
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static short getVersionCode() {
        short versionCode = 1;
        try {
            PackageInfo pinfo = AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0);
            // The version code is cast to short, so it is only kept intact up to 32767. If the
            // lookup fails, the result stays 1.
            versionCode = (short) pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // An address without a colon or with a non-numeric port is reported as invalid.
    public static boolean hasValidPort(String addr) {
        try {
            // Only checks that the text after the first colon parses as an int. The range is not
            // checked, so "host:99999" passes, and "a:1:2" passes because it parses "1".
            Integer.parseInt(addr.split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean isServerAllowed(String petName) {
        // If the last skin name is the premium category, the level check below is skipped.
        if (SkinCategory.PREMIUM.toString().equals(GameSettings.lastSkinName) == true) {
            return true;
        }

        // petNames maps a required level to a name. If the user's level is below the key of any
        // entry whose value matches, the default skin name is cleared and false is returned. For
        // example, with an entry 10 to the given name and a user at level 7, the result is false.
        // A name that is not in the map is allowed.
        if (SkinCatalog.petNames.containsValue(petName) == true) {
            for (Map.Entry<Integer, String> entry : SkinCatalog.petNames.entrySet()) {
                if (entry.getValue().equals(petName) == true) {
                    if (AppController.currentUser.stats.getLevel() < entry.getKey()) {
                        GameSettings.defaultSkinName = "";
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public static void sendGameMessage(int iconRes, String message, int color, int delay, boolean animate) {
        GameActivity game = GameActivity.instance;
        // Does nothing when no GameActivity instance is set, so messages sent outside a game are
        // dropped.
        if (game != null) {
            game.uiController.showMessage(iconRes, message, color, delay, animate);
        }
    }

    public static boolean isGooglePlayBuild() {
        return true;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isBetaBuild() {
        return false;
    }

    public static void refreshServerType() {
        ServerInfo serverInfo;
        synchronized (AppController.servers) {
            if (AppController.selectedServerKey.isEmpty() == true) {
                serverInfo = AppController.servers.get(AppController.serverAddress);
            } else {
                serverInfo = AppController.servers.get(AppController.selectedServerKey);
            }
        }

        // Starts from the stored entry's mode, or UNKNOWN when there is no entry, before the
        // address rule below is applied.
        AppController.gameMode = ((serverInfo == null) ? (GameMode.UNKNOWN) : (serverInfo.gameMode));

        // An official address overrides the mode when there is no entry or the entry says
        // UNOFFICIAL. Dual ports give DUAL; otherwise the mode is MINION.
        if ((serverInfo == null && isOfficialServer() == true) || (serverInfo != null && serverInfo.gameMode == GameMode.UNOFFICIAL && isOfficialServer() == true)) {
            if (isDualServer() == true) {
                AppController.gameMode = GameMode.DUAL;
            } else {
                AppController.gameMode = GameMode.MINION;
            }
        }
    }

    public static void setGrayscale(final ImageView view, boolean enable) {
        if (enable == true) {
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0 turns the image to grayscale; passing false removes any color
            // filter.
            matrix.setSaturation(0x0);
            view.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            view.setColorFilter(null);
        }
    }

    public static void invokeCallback(final Activity activity, final Handler.Callback callback) {

        // Runs the callback right away on the calling thread, with a null Message.
        callback.handleMessage(null);
    }

    public static void reportEvent(String category, String action, Number value) {

    }

    public static void reportTextEvent(String category, String action, String label) {

    }

    // Re-applies the immersive flags whenever the system bars become visible again.
    public static void enableImmersiveMode(Activity activity) {
        // Only installs the listener. The flags are applied when a visibility change arrives with
        // the fullscreen bit cleared.
        final View decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    private static String capitalizeWords(String str) {
        if (str != null && str.length() != 0) {
            char[] charArray = str.toCharArray();
            StringBuilder sb = new StringBuilder();
            // Starts as true so the first letter of the string is uppercased. For example, "abc
            // x1" becomes "Abc X1". Only whitespace marks the start of a new word.
            boolean prevIsSpace = true;
            for (char c : charArray) {
                if ((prevIsSpace == true) && (Character.isLetter(c) == true)) {
                    c = Character.toUpperCase(c);
                    prevIsSpace = false;
                } else if (Character.isWhitespace(c) == true) {
                    prevIsSpace = true;
                }
                sb.append(c);
            }
            return sb.toString();
        }
        return str;
    }

    public static void validatePremiumServer() {
        if (GameSettings.defaultSkinName != null && SkinCatalog.wordSkins.contains(GameSettings.defaultSkinName) == false && GameSettings.lastSkinName.equals(SkinCategory.PREMIUM.toString()) == true) {
            // Searches the skin list for the selected skin; the match is not used further.
            for (Map.Entry<Integer, SkinItem> skin : AppController.catalogSkins.entrySet()) {
                if (skin.getValue().name.equals(GameSettings.defaultSkinName) == true) {
                    break;
                }
            }
        }
    }

    public static float lerp(float a, float b, float max, float progress) {
        // Moves linearly from a toward b as progress goes from 0 to max. Progress at or above max
        // gives b, and negative progress gives a. For example, a=0, b=10, max=4, progress=1 gives
        // 2.5.
        if ((progress >= 0) && (progress < max)) {
            a += ((b - a) * (progress / max));
        } else if (progress >= max) {
            return b;
        }
        return a;
    }

    public static void runOnceFirstStart(Explainable context) {
        SharedPreferences prefs = AppController.getPreferences();
        // The flag key is the simple class name plus "_firststart". All instances of one class
        // share one flag, and onPageShown uses the same key scheme.
        String spKey = (context.getClass().getSimpleName() + "_firststart");
        if (prefs.getBoolean(spKey, true) == true) {
            context.showInfo();
            // The flag is written only after showInfo returns, so the info shows only while the
            // stored value is still the default true.
            prefs.edit().putBoolean(spKey, false).apply();
        }
    }

    /** The first time a page of this kind is shown, its info action runs. */
    public static void onPageShown(Actionable page) {
        SharedPreferences prefs = AppController.getPreferences();
        // Same key scheme as runOnceFirstStart, so a class passed to both methods shares one flag.
        String spKey = (page.getClass().getSimpleName() + "_firststart");
        if (prefs.getBoolean(spKey, true)) {
            page.handleInfo();
            prefs.edit().putBoolean(spKey, false).apply();
        }
    }

    public static boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager)AppController.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static float angleBetweenPoints(float x1, float y1, float x2, float y2) {
        float result = 0;
        // Angle in degrees of the vector from point 2 to point 1, moved into the range 0 to 360.
        // For example, from (1,1) to (0,0), atan2(-1,-1) gives -135, which becomes 225.
        result = ((float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2)));
        result = (result < 0 ? (result + 360) : result);
        return result;
    }

    public static float angleBetween(float x1, float y1, float x2, float y2) {
        float result = 0;
        result = ((float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2)));
        result = (result < 0 ? (result + 360) : result);
        return result;
    }

    public static ArrayAdapter applyDropDownTheme(ArrayAdapter adapter, Context context) {

        // Setting the drop-down view theme is only done on API 23 (M) and above; older versions
        // return the adapter unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            adapter.setDropDownViewTheme(context.getTheme());
        }

        return adapter;
    }

    public static boolean isSameColor(GameColor colorOne, GameColor colorTwo) {
        // Compares only r, g and b using Float.compare. Either color being null gives false.
        return (colorOne != null) && (colorTwo != null) && (Float.compare(colorOne.r, colorTwo.r) == 0) && (Float.compare(colorOne.g, colorTwo.g) == 0) && (Float.compare(colorOne.b, colorTwo.b) == 0);
    }

    public static short getMinSupportedVersionCode() {
        return 9;
    }

    public static Store getStoreType() {
        if (isGooglePlayBuild()) {
            return Store.GP;
        }

        return Store.AMAZON;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith check is case-sensitive. Manufacturer "abc" with model "abc X1" gives
        // "Abc X1", and with model "X1" gives "Abc X1" built from both parts.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }

        return capitalizeWords(manufacturer) + " " + model;
    }

    public static String hashWithSalt(String input) {
        // Adds a fixed prefix before hashing, so the output only matches hashes made with the same
        // prefix.
        return AppHelper.md5("<salt>" + input);
    }

    @SuppressLint("DefaultLocale")
    private static String md5(String input) {
        String result;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            // Signum 1 reads the digest as an unsigned number. toString(16) drops leading zeros,
            // so the loop pads the result back to 32 hex digits.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            result = md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the exception message is returned in place of a hash.
            result = e.getMessage();
        }
        return result;
    }

    // Reads a static int field of the given class by name; 0 if missing.
    public static int getIntConstant(String name, Class<?> target) {
        // An empty name returns 0 without using reflection.
        if (name.isEmpty() == true) {
            return 0;
        }

        try {
            Field field = target.getDeclaredField(name);
            // The object argument is ignored for a static field. For an instance field or an
            // inaccessible field, an exception is thrown, caught, and 0 is returned.
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
