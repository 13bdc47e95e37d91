/*
 * Maps region ids, names and server keys to regions, and gives each region a game server host and
 * a bracketed label. fromServerKey relies on the shared AppController.servers map. The mismatch
 * warning compares against the region stored in GameSettings.
 */
package com.zalritra.ixsavex.Models;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.helpers.ToastDispatcher;
import app.server.ServerInfo;
import app.ui2.GameSettings;

public enum Region {

    UNKNOWN(0),
    AF(1),
    AN(2),
    AS(3),
    EU(4),
    NA(5),
    OC(6),
    SA(7);

    private int id;

    private Region(int id) {
        this.id = id;
    }

    public static Region fromId(int id) {
        for (Region g : Region.values()) {
            if (g.getId() == id) return g;
        }
        return UNKNOWN;
    }

    /**
     * Compares against toString with case-sensitive equals, so "UN" finds UNKNOWN and "EU" finds
     * EU, but "eu" finds nothing and gives UNKNOWN.
     */
    public static Region fromName(String name) {
        for (Region g : Region.values()) {
            if (g.toString().equals(name)) return g;
        }
        return UNKNOWN;
    }

    public static Region fromServerKey(String key) {

        Region region = UNKNOWN;
        // A key that is absent from the map leaves the result as UNKNOWN.
        ServerInfo info = AppController.servers.get(key);
        if (info != null) {
            region = info.region.unit;
        }
        return region;

    }

    /**
     * Only EU, NA, AS and SA have their own host; UNKNOWN, AF, AN and OC all get the EU host.
     */
    public String getHost() {
        String uri = "node1.eu.gameserver.example";

        switch (this) {

            case EU:
                uri = "node1.eu.gameserver.example";
                break;

            case NA:
                uri = "node1.na.gameserver.example";
                break;

            case AS:
                uri = "node1.as.gameserver.example";
                break;

            case SA:
                uri = "n1.sa.gameserver.example";
                break;
        }

        return uri;
    }

    public int getId() {
        return id;
    }

    /**
     * UNKNOWN prints as "UN", which fromName accepts back. Every other region prints its enum
     * name.
     */
    @Override
    public String toString() {

        switch (this) {

            case UNKNOWN:
                return "UN";
            default:
                return super.toString();
        }
    }

    /**
     * The result starts with a space, for example " [EU]".
     */
    public String getLabel() {

        String label = this.toString();

        switch (this) {

            case UNKNOWN:
                label = "UN";
                break;
        }

        return " [" + label + "]";
    }

    /**
     * Shows no toast when this region is UNKNOWN or already equals the configured server region.
     */
    public void showRegionMismatchWarning() {

        if (this == UNKNOWN || this == GameSettings.serverRegion)
            return;

        ToastDispatcher.showLongOfType(AppController.getInstance().getString(R.string.join_different_region), 2);
    }

}
