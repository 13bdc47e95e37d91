package factory.blocks;

/**
 * Stands in for a play-services-ads internal value type (not served; the name is the one the code
 * uses): a count, a level and hidden/locked states. The id and label it is made with are read by
 * nothing here, so they are not kept.
 */
public class Block {

    private int count;
    private int level;
    private boolean hidden;
    private boolean locked;

    public Block(int id, int count, String label) {
        this.count = count;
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
