package app.cells;

/**
 * Kinds of snake-world cells, by the type byte of a cell update. skinName is the system skin a
 * cell of that kind is drawn with ("" for none: player cells use their own skins, food and
 * ejected mass a plain tinted sprite). Boosters have ids 10 to 15.
 */
public enum CellType {
    UNKNOWN(-1, ""),
    PLAYER_CELL(0, ""),
    FOOD(1, ""),
    MOTHER_CELL(2, "_virus"),
    VIRUS(2, "_virus"),
    EJECT(3, ""),
    FEED(4, ""),
    SPEED_BOOSTER(10, "_speed_booster"),
    MAGNET_BOOSTER(11, "_magnet_booster"),
    MASS_BOOSTER(12, "_mass_booster"),
    CONTROL_BOOSTER(13, "_control_booster"),
    VISION_BOOSTER(14, "_vision_booster"),
    GHOST_BOOSTER(15, "_ghost_booster");

    public final byte id;
    public final String skinName;

    CellType(int id, String skinName) {
        this.id = (byte) id;
        this.skinName = skinName;
    }

    /**
     * The first kind with the id, so 2 always gives MOTHER_CELL.
     */
    public static CellType fromId(int id) {
        for (CellType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
