/*
 * Maps numeric client platform ids to constants; fromId returns UNKNOWN for ids outside 0 to 3.
 */
package com.zalritra.ixsavex.Models;

public enum Platform {
    UNKNOWN(0), ANDROID(1), IOS(2), WEB(3);

    private int id;

    private Platform(int id) {
        this.id = id;
    }

    public static Platform fromId(int id) {

        for (Platform g : Platform.values()) {
            if (g.getId() == id) return g;
        }

        return UNKNOWN;
    }

    public int getId() {
        return id;
    }
}
