/*
 * Turns a cell's skin index into an image name, either name_N for a stage or name_head. One
 * constructor lists the stages in order; the other remaps indexes through an array, so several
 * indexes can share an image. nameFor and nameForView apply the same rule to a GameObject and to a
 * SkinnedCell.
 */
package app.pet;

import app.game.GameObject;
import app.game.SkinnedCell;

public class PetType {
    public final String name;
    private final int stageCount;
    private final String headName;
    private final String[] stageNames;
    public final boolean mirrored;

    static {
        new PetType("def", 1, true);
    }

    public PetType(String name, int ver, boolean premium) {
        this.name = name;
        // A count of ver gives the stages name_1 to name_ver.
        stageCount = ver;
        headName = name + "_head";
        stageNames = new String[ver];
        for (int i = 0; i < stageNames.length; i++) {
            stageNames[i] = stageName(i);
        }
        mirrored = premium;
    }

    private String stageName(int index) {
        return name + "_" + (index + 1);
    }

    public String nameFor(GameObject obj) {
        // The head image is used only when the skin index is 0 on a premium object, or when there
        // are no stages. For example, panda with 2 stages and skinIndex 3 gives 3 % 2 = 1, so
        // panda_2. The skinIndex must be non-negative, or the modulus gives a negative array
        // index.
        if (obj.skinIndex != 0 || !obj.premium) {
            if (stageCount != 0) {
                return stageNames[obj.skinIndex % stageCount];
            }
        }
        return headName;
    }

    public String nameForView(SkinnedCell view) {
        if (view.skinIndex != 0 || !view.premium) {
            if (stageCount != 0) {
                return stageNames[view.skinIndex % stageCount];
            }
        }
        return headName;
    }

    public PetType(String name, int stageTotal, boolean premium, int[] map) {
        this.name = name;
        headName = name + "_head";
        mirrored = premium;
        {
            final String[] allStages = new String[stageTotal];
            for (int i = 0; i < stageTotal; i++) {
                allStages[i] = stageName(i);
            }
            final String[] stageNames = new String[map.length];
            for (int i = 0; i < map.length; i++) {
                // Each map entry must be below stageTotal. For example, {0, 1, 1, 1} maps skinIndex 0 to
                // "name_1" and 1 to 3 to "name_2".
                stageNames[i] = allStages[map[i]];
            }
            this.stageNames = stageNames;
        }
        // The count is the map length, not stageTotal, so the modulus cycles over the map entries.
        stageCount = map.length;
    }
}
