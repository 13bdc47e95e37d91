/*
 * Maps numeric game phase codes to states. fromCode scans in declaration order and returns NONE
 * for any code without a match, such as 5.
 */
package com.zalritra.ixsavex.Models;

public enum GameState {

    NONE(-1),
    WAITING_FOR_PLAYERS(0),
    PREPARE_TO_START(1),
    GAME_IN_PROGRESS(2),
    END_GAME(3),
    END_GAME_TIMEOUT(4);

    public int code;

    private GameState(int code) {
        this.code = code;
    }

    public static GameState fromCode(int code) {
        for (GameState g : GameState.values()) {
            if (g.code == code) return g;
        }

        return NONE;
    }
}
