/*
 * Name wrapper for lists whose equality, hash and ordering all use the name only; flagged never
 * affects them.
 */
package app.server;

import app.lists.ListItem;

public class NameEntry implements ListItem, Comparable<NameEntry> {

    private String name;
    public boolean flagged;

    public NameEntry(String name) {
        this.name = name;
        this.flagged = false;
    }

    public NameEntry(String name, boolean flagged) {
        this.name = name;
        this.flagged = flagged;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int compareTo(NameEntry other) {
        // Case-sensitive String order, so "Zed" sorts before "amy"; a null name on either side
        // throws NullPointerException.
        return this.name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a NameEntry.
        if (NameEntry.class == obj.getClass()) {
            NameEntry other = (NameEntry) obj;
            return name.equals(other.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
