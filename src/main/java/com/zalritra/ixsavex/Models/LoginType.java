/*
 * Maps numeric login type ids to constants; fromId falls back to NO_LOGIN for any id other than 0,
 * 1 or 2.
 */
package com.zalritra.ixsavex.Models;

public enum LoginType {

    NO_LOGIN(0),
    FB(1),
    GP(2);

    private int id;

    private LoginType(int id) {
        this.id = id;
    }

    public static LoginType fromId(int id) {

        for (LoginType g : LoginType.values()) {
            if (g.getId() == id)
                return g;
        }

        return NO_LOGIN;
    }

    public int getId() {
        return id;
    }

}
