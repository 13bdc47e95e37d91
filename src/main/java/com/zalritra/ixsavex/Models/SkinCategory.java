/*
 * Maps skin category ids to constants and gives each category a path pattern for its skin images.
 */
package com.zalritra.ixsavex.Models;

public enum SkinCategory {

    /**
     * LVL (3) is declared before YOUTUBE (2), so declaration order does not follow id order.
     */
    SYSTEM(-1), FREE(0), PREMIUM(1), LVL(3), YOUTUBE(2);
    int id;

    private SkinCategory(int id) {
        this.id = id;
    }

    public static boolean hasId(int id) {

        for (SkinCategory category : values()) {
            if (category.getId() == id)
                return true;
        }

        return false;
    }

    /**
     * Unmatched ids give FREE. Use hasId to tell an unknown id apart from a real FREE one.
     */
    public static SkinCategory fromId(int id) {
        for (SkinCategory g : values()) {
            if (g.getId() == id) return g;
        }

        return FREE;

    }

    public int getId() {
        return id;
    }

    /**
     * The %s is meant to be filled in by String.format. PREMIUM and LVL share one folder, and
     * YOUTUBE gets an empty pattern.
     */
    public String getPathPattern() {
        String path = "";

        switch (this) {

            case SYSTEM:
                path = "skins/system/%s.png";
                break;

            case FREE:
                path = "skins/free/%s.png";
                break;

            case PREMIUM:
            case LVL:
                path = "skins/prem_skins/%s.png";
                break;
        }

        return path;
    }
}
