/*
 * Static helpers that build Block instances and read their state. create passes the label to the
 * three-argument constructor; createHidden and createLocked use the two-argument one and then set
 * the hidden or locked flag plus the count or level. The remaining methods only forward to the
 * matching Block getter.
 */
package factory.blocks;

public final class BlockFactory {

    public static Block create(int id, int count, String label) {
        return new Block(id, count, label);
    }

    public static Block createHidden(int id, int count) {
        Block block = new Block(id, count);
        block.setHidden(true);
        block.setCount(count);
        return block;
    }

    public static Block createLocked(int id, int level) {
        Block block = new Block(id, level);
        block.setLocked(true);
        block.setLevel(level);
        return block;
    }

    public static boolean isFlagged(Block block) {
        return block.isFlagged();
    }

    public static int getLevel(Block block) {
        return block.getLevel();
    }

    public static boolean isActive(Block block) {
        return block.isActive();
    }

    public static boolean isVisible(Block block) {
        return block.isVisible();
    }

    public static int getCount(Block block) {
        return block.getCount();
    }
}
