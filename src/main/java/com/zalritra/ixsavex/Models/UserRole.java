/*
 * Maps role ids to user roles, each with a display tag and a title.
 */
package com.zalritra.ixsavex.Models;

public enum UserRole {
    USER(0),
    YT(1, " [YT]"),
    MODER(2, " [MD]"),
    ADMIN(4);

    /**
     * Belongs to no role constant and is kept separate from the per-role tags.
     */
    public static String vipTag = " [VIP]";
    int id;
    String tag;

    UserRole(int id) {
        this.id = id;
        this.tag = "";
    }

    UserRole(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    /**
     * Unmatched ids, such as 3, give USER.
     */
    public static UserRole fromId(int id) {
        for (UserRole role : UserRole.values()) {
            if (role.getId() == id)
                return role;
        }

        return UserRole.USER;
    }

    public int getId() {
        return id;
    }

    /**
     * Only MODER and YT have titles. USER and ADMIN return an empty string, just as their tags are
     * empty.
     */
    public String getTitle() {

        String title = "";
        switch (this) {
            case MODER:
                title = "Moderator";
                break;

            case YT:
                title = "YouTuber";
                break;
        }
        return title;
    }

    public String getTag() {
        return tag;
    }
}
