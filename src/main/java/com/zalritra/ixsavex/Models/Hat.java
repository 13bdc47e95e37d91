/*
 * Lists hats with numeric ids and texture name suffixes. NO_HAT's suffix is empty, and this enum
 * offers no lookup by id.
 */
package com.zalritra.ixsavex.Models;

public enum Hat {
    NO_HAT(0, ""),
    HAT_PIRATE(1, "_hat_pirate"),
    HAT_CROWN_G(2, "_hat_crown_gold"),
    HAT_CROWN_S(3, "_hat_crown_silver"),
    HAT_CROWN_BLOOD(4, "_hat_crown_gold_blood");

    public int id;
    public String textureSuffix;

    Hat(int id, String textureSuffix) {
        this.id = id;
        this.textureSuffix = textureSuffix;
    }
}
