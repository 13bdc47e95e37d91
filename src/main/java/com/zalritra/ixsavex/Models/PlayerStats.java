/*
 * Holds a player's level, a second boosted value and three experience counters. The level and
 * boost live inside TamperProofValue wrappers, which the int getters and setters read and write.
 */
package com.zalritra.ixsavex.Models;

import java.io.Serializable;

import app.server.TamperProofValue;

public class PlayerStats implements Cloneable, Serializable {

    private TamperProofValue<Integer> level = new TamperProofValue<>(0, false);
    public TamperProofValue<Integer> withFbBoost = new TamperProofValue<>(0, false);

    public int currentExp = 0;
    public int expAdded = 0;
    public int nextLevelExp = 0;

    @Override
    public PlayerStats clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same two TamperProofValue
        // objects with the original, and set calls through either copy reach the same wrappers.
        return (PlayerStats) super.clone();
    }

    public int getLevel() {
        return level.get();
    }

    public int getWithFbBoost() {
        return withFbBoost.get();
    }

    public void setLevel(int value) {
        level.set(value);
    }

    public void setWithFbBoost(int value) {
        withFbBoost.set(value);
    }

}
