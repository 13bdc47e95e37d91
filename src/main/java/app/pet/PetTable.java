/*
 * Holds a fixed registry of pet types, keyed by the same name each PetType is built with. Entries
 * are filled in an anonymous TreeMap initializer, so the map iterates in name order. The second
 * argument is the stage count, and every entry passes false, so no type is mirrored.
 */
package app.pet;

import java.util.TreeMap;

public interface PetTable {
    /**
     * A field in an interface is implicitly public, static and final, so this one map is shared by
     * every user.
     */
    public static TreeMap<String, PetType> types = new TreeMap<String, PetType>() {
        {
            // With 2 stages, "def" gives the images def_1 and def_2, plus def_head.
            put("def", new PetType("def", 2, false));
            put("bdragon", new PetType("bdragon", 2, false, new int[] { 0, 1, 1, 1 }));
            put("panda", new PetType("panda", 2, false));
            put("owl", new PetType("owl", 1, false));
            put("rhino", new PetType("rhino", 1, false));
            put("giraffe", new PetType("giraffe", 1, false));
            put("robo", new PetType("robo", 1, false));
            put("racoon", new PetType("racoon", 2, false));
            put("baboon", new PetType("baboon", 1, false));
            put("berry", new PetType("berry", 2, false));
            put("cat", new PetType("cat", 1, false));
            put("cow", new PetType("cow", 2, false));
            put("fox", new PetType("fox", 1, false));
            put("darkwolf", new PetType("darkwolf", 1, false));
            put("franky", new PetType("franky", 2, false));
            put("koala", new PetType("koala", 1, false));
            put("lama", new PetType("lama", 1, false));
            put("wolf", new PetType("wolf", 1, false));
            put("toucan", new PetType("toucan", 1, false));
            put("tiger", new PetType("tiger", 1, false));
            put("leopard", new PetType("leopard", 1, false));
            put("gorilla", new PetType("gorilla", 1, false));
            put("devil", new PetType("devil", 1, false));
            put("chicken", new PetType("chicken", 1, false));
            put("poisonous", new PetType("poisonous", 1, false));
            put("thorn", new PetType("thorn", 1, false));
            put("toxic", new PetType("toxic", 1, false));
            put("ice_dragon", new PetType("ice_dragon", 1, false));
            put("parrot", new PetType("parrot", 1, false));
            put("pink_cat", new PetType("pink_cat", 1, false));
            put("pumpkin", new PetType("pumpkin", 1, false));
            put("vacuum_cleaner", new PetType("vacuum_cleaner", 2, false));
            // Three images are remapped through {2, 0, 1, 0}: skinIndex % 4 gives 0 → wasp_3, 1 →
            // wasp_1, 2 → wasp_2, 3 → wasp_1, so skinIndex 6 gives wasp_2.
            put("wasp", new PetType("wasp", 3, false, new int[] { 2, 0, 1, 0 }));
            put("squid_guard", new PetType("squid_guard", 1, false));
        }
    };
}
