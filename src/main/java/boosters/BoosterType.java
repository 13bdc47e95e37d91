package boosters;

/**
 * Timed effects and counters of the snake HUD (packet 53), by the type byte the server sends.
 * skinName is the system skin of the HUD icon. The six boosters share their ids with the booster
 * cells of the world (10 to 15).
 */
public enum BoosterType {
    UNKNOWN(-1, ""),
    SPEED_BOOSTER(10, "_speed_booster"),
    MAGNET_BOOSTER(11, "_magnet_booster"),
    MASS_BOOSTER(12, "_mass_booster"),
    CONTROL_BOOSTER(13, "_control_booster"),
    VISION_BOOSTER(14, "_vision_booster"),
    GHOST_BOOSTER(15, "_ghost_booster"),
    COIN_CELL(20, "_coin_cell"),
    EXP_CELL(21, "_exp_cell"),
    KILLS(22, "_kills");

    public final int id;
    public final String skinName;

    BoosterType(int id, String skinName) {
        this.id = id;
        this.skinName = skinName;
    }

    public static BoosterType fromId(int id) {
        for (BoosterType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
