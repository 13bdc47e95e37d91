/*
 * Lists app stores with numeric ids; this enum offers no lookup by id.
 */
package com.zalritra.ixsavex.Models;

public enum Store {
    UNKNOWN(0), GP(1), AMAZON(2), APP_STORE(3);

    public int id;

    private Store(int id) {
        this.id = id;
    }
}
