/*
 * Maps numeric cell ids to cell kinds, each with a texture name suffix; the suffix is empty for
 * the six basic kinds.
 */
package com.zalritra.ixsavex.Models;

public enum CellType {
    UNKNOWN(-1, ""),
    PLAYER_CELL(0, ""),
    FOOD(1, ""),
    MOTHER_CELL(2, ""),
    VIRUS(2, ""),
    EJECT(3, ""),

    SPEED_BOOSTER(10, "_speed_booster"),
    MERGE_BOOSTER(11, "_merge_booster"),
    VIRUS_BOOSTER(12, "_virus_booster"),
    SIZE_BOOSTER(13, "_size_booster"),
    COIN_CELL(20, "_coin_cell");

    public final int id;
    public final String textureSuffix;

    CellType(int id, String textureSuffix) {
        this.id = id;
        this.textureSuffix = textureSuffix;
    }

    /**
     * Returns the first constant with a matching id, so id 2 resolves to MOTHER_CELL and never to
     * VIRUS. Unmatched ids give UNKNOWN.
     */
    public static CellType fromId(int id) {
        for (CellType cellType : CellType.values()) {
            if (cellType.id == id) {
                return cellType;
            }
        }
        return UNKNOWN;
    }
}
