/*
 * Lists game modes with numeric ids and string keys, and converts ids and loosely written names
 * into modes. It also supplies display titles, server names and first-visit help dialogs.
 * First-visit state is kept in the app's shared preferences under a key built from the constant's
 * name; isFirstTime reads it and showFirstTimeDialog clears it. applyFlags only adjusts global
 * GameSettings flags and does not depend on which constant it is called on.
 */
package com.zalritra.ixsavex.Models;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.TextView;

import com.zalritra.ixsavex.Activities.MenuActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import java.util.Locale;

import dialogs.AlertDialogBuilder;
import app.ui2.GameSettings;

public enum GameMode {

    FFA(1, "FFA"), REVIVE(2, "REVIVE"), FRIENDS(3, "FRIENDS"), TEAMS(4, "TEAMS"), CRAZY(5, "CRAZY"), SELF_FEED(6, "SELFFEED"), TS2v2(7, "TS2v2"), ULTRA(8, "ULTRA"), BATTLE_ROYALE(9, "BATTLE_ROYALE"),
    DUAL(10, "DUAL"),
    MACRO(11, "MACRO"),
    HEXA(92, "HEXA"),
    PRIVATE(97, "PRIVATE"),
    UNOFFICIAL(98, "UNOFFICIAL"),

    ALL(101, "ALL/UNOFFICIAL"),
    MINION(98, "MINION"),
    PARTY(10, "PARTY"),
    CREATE_PARTY(11, "CREATE_PARTY"),

    UNKNOWN(15, "UNKNOWN"),
    CUR_WEEK_EXP(21, "CurWeekExp"),
    PREV_WEEK_EXP(22, "PrevWeekExp");

    /**
     * Number of leading constants that getDisplayNames returns. It must not exceed the 21
     * constants, or that method throws ArrayIndexOutOfBoundsException.
     */
    public static int displayCount = 4;
    private int id;
    private String key;

    private GameMode(int id, String key) {
        this.id = id;
        this.key = key;
    }

    /**
     * Several ids repeat: 98, 10 and 11 each appear twice. The scan returns the first match, so 98
     * gives UNOFFICIAL and 10 gives DUAL, not MINION or PARTY. Unmatched ids give UNKNOWN.
     */
    public static GameMode fromId(int id) {
        for (GameMode g : GameMode.values()) {
            if (g.getId() == id)
                return g;
        }
        return UNKNOWN;
    }

    /**
     * A null name gives FFA, while text that matches no case gives UNKNOWN. Input is lowercased
     * with Locale.ROOT and trimmed, so " Free For All " becomes "free for all" and yields FFA.
     * "battle royale" written with a space still yields UNKNOWN.
     */
    public static GameMode fromString(String gmString) {

        if (gmString == null)
            return FFA;

        gmString = gmString.toLowerCase(Locale.ROOT).trim();
        GameMode curGM = UNKNOWN;
        switch (gmString) {
            case "ffa":
            case "free for all":
                curGM = FFA;
                break;

            case "revive":
                curGM = REVIVE;
                break;

            case "friends":
                curGM = FRIENDS;
                break;

            case "teams":
                curGM = TEAMS;
                break;

            case "crazy":
                curGM = CRAZY;
                break;

            case "selffeed":
            case "self_feed":
                curGM = SELF_FEED;
                break;

            case "ts2v2":
                curGM = TS2v2;
                break;

            case "ultra":
                curGM = ULTRA;
                break;

            case "battle_royal":
            case "battle_royale":
            case "battleroyale":
            case "battleroyal":
                curGM = BATTLE_ROYALE;
                break;

            case "dual":
                curGM = DUAL;
                break;

            // The "private/custom" case is the lowercased form of what getServerName returns for
            // PRIVATE, so that server name maps back to PRIVATE.
            case "private":
            case "custom":
            case "private/custom":
                curGM = PRIVATE;
                break;

            case "macro":
                curGM = MACRO;
                break;

        }

        return curGM;

    }

    /**
     * Uses each constant's enum name. With displayCount at 4, the result is FFA, REVIVE, FRIENDS
     * and TEAMS.
     */
    public static String[] getDisplayNames() {
        String[] names = new String[displayCount];
        for (int i = 0; i < displayCount; i++) {
            names[i] = GameMode.values()[i].toString();
        }

        return names;
    }

    /**
     * Both zoom checks run before touchControls can be cleared. With touch controls on and the
     * joystick hidden, zoom is enabled first and touch controls are then switched off.
     */
    public void applyFlags() {
        if (GameSettings.directionLinesEnabled) {
            GameSettings.ZoomSettings.enabled = true;
        }

        if (GameSettings.touchControls) {
            GameSettings.ZoomSettings.enabled = true;
        }

        if (!GameSettings.joystickShown) {
            GameSettings.touchControls = false;
        }

    }

    public int getId() {
        return id;
    }

    /**
     * Only the two weekly experience entries use localized text; every other constant returns its
     * key unchanged.
     */
    public String getTitle() {
        String name = key;
        switch (this) {
            case CUR_WEEK_EXP:
                name = AppController.getInstance().getString(R.string.cur_week_exp);
                break;
            case PREV_WEEK_EXP:
                name = AppController.getInstance().getString(R.string.prev_week_exp);
                break;
        }
        return name;
    }

    public String getKey() {
        return key;
    }

    /**
     * Reads the preference under a key such as "REVIVE_first_time", which defaults to true when it
     * has never been written. FFA always reports false.
     */
    public boolean isFirstTime() {
        boolean val = AppController.getPreferences().getBoolean(toString() + "_first_time", true);
        if (this == FFA) return false;
        return val;
    }

    /**
     * Writes false under the same key that isFirstTime reads, before building any dialog. Every
     * mode is therefore marked as seen, although only REVIVE and FRIENDS show a dialog titled with
     * the enum name.
     */
    public void showFirstTimeDialog(MenuActivity context) {
        SharedPreferences.Editor editor = AppController.getPreferences().edit();
        editor.putBoolean(toString() + "_first_time", false);
        editor.apply();

        String msg = null;
        switch (this) {
            case REVIVE:
                msg = context.getString(R.string.gm_revive_desc);
                break;

            case FRIENDS:
                msg = context.getString(R.string.gm_friends_desc);
                break;
        }

        if (msg != null) {
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setGravity(Gravity.CENTER);

            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setCancelable(false);
            builder.setTitle(toString());
            builder.setView(tv);
            builder.show();
        }
    }

    /**
     * Returns the key for every mode except PRIVATE. The keys round-trip through fromString: for
     * example, SELF_FEED gives "SELFFEED", which fromString maps back to SELF_FEED.
     */
    public String getServerName() {
        String serverName = key;

        switch (this) {
            case PRIVATE:
                serverName = "PRIVATE/CUSTOM";
                break;
        }

        return serverName;
    }


}
