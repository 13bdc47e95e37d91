package app.ui2;

import com.badlogic.gdx.utils.IntMap;

import com.zalritra.ixsavex.Models.SkinItem;

import java.util.HashSet;

/**
 * Utility methods for working with {@link SkinItem} maps.
 */
public final class SkinMaps {

    // Touches SkinCatalog so that it is initialized with this class
    static {
        // The local variable is unused. Reading the field is what triggers SkinCatalog
        // initialization.
        HashSet<String> skins = SkinCatalog.blobSkins;
    }

    /**
     * Inserts an item into the map using its {@link SkinItem#id} as the key.
     *
     * @param target destination map
     * @param item   item to insert
     */
    public static void putByKey(IntMap<SkinItem> target, SkinItem item) {
        // The key is item.id, so a null item throws before put is reached.
        target.put(item.id, item);
    }

}
