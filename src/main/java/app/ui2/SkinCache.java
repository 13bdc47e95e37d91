/*
 * Keeps circular skin bitmaps. Bundled free and premium skins are decoded from the skins/free and
 * skins/prem_skins asset folders into two memory-bounded LRU caches. A name that is not a bundled
 * free skin is fetched by URL through ImageLoader and handed back through BitmapCallback. The
 * constructor also fills SkinCatalog.skinRegistry once, and unlock flags are kept in the app
 * preferences under unlock_ followed by the skin name.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Loads and caches skin bitmaps from the app assets and from remote images.
 */
public class SkinCache {
    /**
     * Bundled free skin names without .png; the list comes from Arrays.asList, so it has a fixed
     * size: entries can be replaced in place but not added.
     */
    public List<String> skinNames = null;
    private String[] premiumSkins = null;
    private HashSet<String> freeSkins = new HashSet<>();
    private CircleBitmapMaker bitmapScaler;
    private ImageLoader imageLoader;

    private static SkinCache instance;
    // Get max available VM memory, exceeding this amount will throw an
// OutOfMemory exception. Stored in kilobytes as LruCache takes an
// int in its constructor.
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

// Use 1/8th of the available memory for this memory cache.
    final public int cacheSize = maxMemory / 8;

    /**
     * Each cache may hold up to an eighth of the VM's maximum memory, counted in kilobytes; with a
     * 256 MB heap that is 32768 KB per cache, so the two caches together can take a quarter.
     */
    private final LruCache<String, Bitmap> freeBitmaps = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.getByteCount() / 1024;
        }
    };

    private final LruCache<String, Bitmap> premiumBitmaps = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.getByteCount() / 1024;
        }
    };


    /**
     * Private constructor
     */
    private SkinCache() {

        // Setup runs only while no instance exists, and instance is assigned before the asset
        // scan, so getInstance then keeps this same object.
        if (instance == null) {
            imageLoader = ImageLoader.getInstance();
            instance = this;
            bitmapScaler = new CircleBitmapMaker();
            skinNames = Arrays.asList(listSkinAssets());
            for (int i = 0; i < skinNames.size(); i++) {
                // Names are kept without the .png suffix, and the getters add it back when they
                // build asset paths.
                skinNames.set(i, skinNames.get(i).replace(".png", ""));
            }
            for (int i = 0; i < premiumSkins.length; i++) {
                premiumSkins[i] = premiumSkins[i].replace(".png", "");
            }
            freeSkins.addAll(skinNames);

            // Word skins get ids from 1 upward in list order, so list index 0 becomes id 1;
            // holiday skins and pet names are put afterwards under their own ids and replace any
            // word skin with the same id.
            for (int i = 1; i <= SkinCatalog.wordSkins.size(); i++) {
                SkinCatalog.skinRegistry.put(i, new SkinItem(i, SkinType.SKIN, SkinCatalog.wordSkins.get(i - 1), "", SkinItem.DEFAULT_PRICE));
            }
            for (SkinItem skin : SkinCatalog.holidaySkins) {
                SkinCatalog.skinRegistry.put(skin.id, skin);
            }
            for (Map.Entry<Integer, String> e : SkinCatalog.petNames.entrySet()) {
                SkinCatalog.skinRegistry.put(e.getKey(), new SkinItem(e.getKey(), e.getValue()));
            }
        }
    }

    /**
     * Load bitmap file from app assets
     *
     * @param filePath - path to file with a bitmap skin
     * @return circular bitmap made from the decoded file
     */
    private Bitmap loadAsset(String filePath){
        Bitmap bitmap = null;
        AssetManager assets = AppController.getInstance().getAssets();

        try (InputStream in = assets.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            System.out.println("IOException = " + e + " filePath");
        }
        // The decoded bitmap is returned in circular form; after an IOException the error is
        // printed and the null bitmap is passed on to makeCircular.
        return bitmapScaler.makeCircular(bitmap);
    }

    /**
     * List all available bitmap skins for further use
     *
     * @return String array with filenames of skins
     */
    private String[] listSkinAssets() {
        AssetManager assets = AppController.getInstance().getAssets();
        String[] list = null;
        try {
            // One call reads both folders: the free list is returned and the premium list is
            // stored in premiumSkins.
            list = assets.list("skins/free");
            premiumSkins = assets.list("skins/prem_skins");
        } catch (IOException e) {
        }
        return list;
    }

    /**
     * The first call creates the instance, which scans the assets and fills the registry; later
     * calls return that same instance.
     */
    public static SkinCache getInstance() {
        if (instance == null) {
            instance = new SkinCache();
        }
        return instance;
    }

    /**
     * Get premium bitmap object
     *
     * return cached bitmap by its name, loading it on first use
     */
    public Bitmap getPremiumSkin(String SkinName) {
        try {
            // A missing entry is loaded from assets on first request; if loading or caching
            // throws, null is returned and nothing is cached.
            if (instance.premiumBitmaps.get(SkinName) == null) {
                instance.premiumBitmaps.put(SkinName, instance.loadAsset("skins/prem_skins/" + SkinName + ".png"));
            }
        } catch (Exception e) {
            return null;
        }

        return instance.premiumBitmaps.get(SkinName);
    }

    /**
     * Names in the bundled free set come from assets and are returned at once; any other name goes
     * to fetchSkin, which returns null and may deliver the bitmap later through the callback.
     */
    public Bitmap getFreeSkin(String SkinName, BitmapCallback callback) {
        if (instance.freeSkins.contains(SkinName)) {
            if (instance.freeBitmaps.get(SkinName) == null) {
                try {
                    instance.freeBitmaps.put(SkinName, instance.loadAsset("skins/free/" + SkinName + ".png"));
                } catch (Exception e) {
                    return null;
                }
            }
            return instance.freeBitmaps.get(SkinName);
        }
        return fetchSkin(SkinName, callback);
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Always returns null: a name found in SkinCatalog.lookupByName loads asynchronously and its
     * bitmap reaches the callback, while an unknown name gets no callback at all.
     */
    public Bitmap fetchSkin(String SkinName, BitmapCallback callback) {
        app.server.SkinItem skinItem = SkinCatalog.lookupByName.get(SkinName);
        if (skinItem != null) {
            instance.loadAndScale(skinItem, callback);
        }
        return null;
    }

    private void loadAndScale(final app.server.SkinItem skins, final BitmapCallback callback) {
        imageLoader.loadImage(skins.getImageUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Any exception while scaling or cropping is swallowed, and then the callback is
                // not called.
                try {
                    // The download is scaled to the circle maker's square size before cropping,
                    // and the round result is also stored on the skin item as its icon.
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmapScaler.getSize(), bitmapScaler.getSize(), false);
                    Bitmap circular = bitmapScaler.makeCircular(resized);
                    skins.setIcon(circular);
                    if (callback != null && circular != null) {
                        callback.onBitmapReady(circular);
                    }
                } catch (Exception ignored) {
                }
            }

            // A failed or cancelled download also leaves the callback uncalled.
            @Override
            public void onLoadingFailed(String s, View view, FailReason e) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

            @Override
            public void onLoadingStarted(String s, View view) {
            }
        });
    }

    /**
     * Checks SkinCatalog.blobSkins, not the bundled freeSkins set that getFreeSkin uses.
     */
    public boolean isFreeSkin(String blobName) {
        return SkinCatalog.blobSkins.contains(blobName);
    }

    /**
     * Only names in SkinCatalog.extraNames need an unlock, and they stay locked until unlock
     * stores true; every other name counts as unlocked.
     */
    public boolean isUnlocked(String blobName) {
        if (SkinCatalog.extraNames.contains(blobName)) {
            return AppController.getPreferences().getBoolean("unlock_" + blobName, false);
        }
        return true;
    }

    /**
     * Removes the unlock flag of every extra skin, so all of them read as locked again; apply
     * writes in the background.
     */
    public void clearUnlocks(final SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String blobName : SkinCatalog.extraNames) {
            editor.remove("unlock_" + blobName);
        }
        editor.apply();
    }

    public void unlock(String blobName) {
        if (SkinCatalog.extraNames.contains(blobName)) {
            SharedPreferences.Editor prefs = AppController.getPreferences().edit();
            prefs.putBoolean("unlock_" + blobName, true);
            prefs.apply();
        }
    }
}
