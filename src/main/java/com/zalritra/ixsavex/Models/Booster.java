/*
 * Maps numeric booster ids to enum constants, each with a category and a string resource for its
 * description. Both lookups scan values() in declaration order and fall back to UNKNOWN or UNK
 * when no id matches.
 */
package com.zalritra.ixsavex.Models;

import com.zalritra.ixsavex.R;

public enum Booster {
    UNKNOWN(0, BoosterCategory.UNK, 0),
    MASS_X1_5(100, BoosterCategory.MASS, R.string.mass_booster_x1_5_desc),
    MASS_X2(101, BoosterCategory.MASS, R.string.mass_booster_x2_desc),
    EXP_X1_5(105, BoosterCategory.EXP, R.string.exp_booster_x1_5_desc),
    EXP_X2(106, BoosterCategory.EXP, R.string.exp_booster_x2_desc),
    FREECOINS(110, BoosterCategory.UNK, R.string.free_coins_desc);

    private final int id;
    private final BoosterCategory category;
    private final int descriptionRes;

    Booster(int id, BoosterCategory category, int descriptionRes) {
        this.id = id;
        this.category = category;
        this.descriptionRes = descriptionRes;
    }

    /**
     * Scans the same way as fromId but returns only the category. An unmatched id such as 999
     * yields UNK, which is also UNKNOWN's own category.
     */
    public static BoosterCategory findCategory(int id) {
        for (Booster g : Booster.values()) {
            if (g.getId() == id) return g.category;
        }
        return BoosterCategory.UNK;
    }

    public static Booster fromId(int id) {
        for (Booster g : Booster.values()) {
            if (g.getId() == id) return g;
        }
        return UNKNOWN;
    }

    public int getId() {
        return id;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public enum BoosterCategory {UNK, MASS, EXP}


}
