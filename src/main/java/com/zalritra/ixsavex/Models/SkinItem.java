package com.zalritra.ixsavex.Models;

import java.util.Date;

import app.lists.ListItem;

/**
 * Equality uses id, type, name, description, price and active. selected, addedDate and rank are
 * left out of equals.
 */
public class SkinItem implements Cloneable, Comparable<SkinItem>, ListItem {

    public static int schemaVersion = -7;
    /**
     * Price of the word skins, which are offered without a purchase.
     */
    public static final int DEFAULT_PRICE = 0;
    public final int id;
    public final SkinType type;
    public final String name;
    public final String description;
    public final int price;
    public boolean selected = false;
    public boolean active;
    public Date addedDate;
    public int rank;

    public SkinItem(int id, SkinType type, String name, String description, int price) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.price = price;
        active = false;
    }

    public SkinItem(int id, SkinType type, String name, String description, int price, boolean active) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.price = price;
        this.active = active;
    }

    /**
     * A name-only item has UNKNOWN type, an empty description and price -1, so it sorts after
     * every item with price 0 or more.
     */
    public SkinItem(int id, String name) {
        this.id = id;
        this.type = SkinType.UNKNOWN;
        this.name = name;
        this.description = "";
        this.price = -1;
        this.active = false;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Shallow copy from Object.clone, so the copy shares the same addedDate Date instance.
     */
    @Override
    public SkinItem clone() throws CloneNotSupportedException {
        return (SkinItem) super.clone();
    }

    /**
     * Higher price comes first, then names in ascending natural order. name must be non-null on
     * both sides.
     */
    @Override
    public int compareTo(SkinItem skin) {
        if (price > skin.price) {
            return -1;
        } else if (price < skin.price) {
            return 1;
        }


        return name.compareTo(skin.name);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj == null || SkinItem.class != obj.getClass()) return false;

        SkinItem skin = (SkinItem) obj;

        if (id != skin.id) return false;
        if (price != skin.price) return false;
        if (active != skin.active) return false;
        if (type != skin.type) return false;
        if (name != null ? !name.equals(skin.name) : skin.name != null) return false;
        return description != null ? description.equals(skin.description) : skin.description == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + price;
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

}
