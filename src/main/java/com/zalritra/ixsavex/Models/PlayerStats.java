package com.zalritra.ixsavex.Models;

import java.io.Serializable;

import app.server.TamperProofValue;

/**
 * Object.clone here is shallow, so a clone shares both TamperProofValue objects with the original,
 * and setting a counter on one also shows in the other.
 */
public class PlayerStats implements Cloneable, Serializable {

    private TamperProofValue<Integer> killCounter = new TamperProofValue<>(0, false);
    public TamperProofValue<Integer> deathCounter = new TamperProofValue<>(0, false);

    public int bestScore = 0;
    public int bestLength = 0;
    public int bestRank = 0;

    @Override
    public PlayerStats clone() throws CloneNotSupportedException {
        return (PlayerStats) super.clone();
    }

    public int getLevel() {
        return killCounter.get();
    }

    public int getDeathCounter() {
        return deathCounter.get();
    }

    public void setLevel(int value) {
        killCounter.set(value);
    }

    public void setDeathCounter(int value) {
        deathCounter.set(value);
    }

}
