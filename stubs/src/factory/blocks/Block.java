package factory.blocks;

/**
 * Stands in for a play-services-ads internal value type (not served; the name is the one the code
 * uses): an id with a count, a level, an optional label and hidden/locked states.
 */
public class Block {

    private final int id;
    private final String label;
    private int count;
    private int level;
    private boolean hidden;
    private boolean locked;

    public Block(int id, int count, String label) {
        this.id = id;
        this.count = count;
        this.label = label;
    }

    public Block(int id, int count) {
        this(id, count, null);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public boolean isActive() {
        return !locked;
    }

    public boolean isFlagged() {
        return hidden || locked;
    }
}
