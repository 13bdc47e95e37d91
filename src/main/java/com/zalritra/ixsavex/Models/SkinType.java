/*
 * Maps numeric store item type ids to constants; fromId returns UNKNOWN for any id other than 1, 2
 * or 3.
 */
package com.zalritra.ixsavex.Models;

public enum SkinType {
    UNKNOWN(0), SKIN(1), BOOSTER(2), FREECOINS(3);

    int id;

    private SkinType(int id) {
        this.id = id;
    }

    public static SkinType fromId(int id) {
        for (SkinType g : SkinType.values()) {
            if (g.getId() == id) return g;
        }

        return UNKNOWN;
    }

    public int getId() {
        return id;
    }
}
