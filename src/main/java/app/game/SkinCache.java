/*
 * Singleton that hands out texture regions to game objects: skins from a packed atlas, and text
 * labels rendered into a separate runtime atlas. When a region is missing, the object is queued
 * under the name and only the first request starts a load. The load callback adds the texture to
 * the atlas, flips it vertically and passes it to every queued object, so later requests find it
 * directly. dispose releases both atlases and drops the singleton, so the next getInstance builds
 * a new one.
 */
package app.game;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.game2.LabelBitmapRenderer;
import app.game2.TextureLoader;
import app.pet.PetTable;
import app.pet.PetType;
import app.ui2.GameSettings;
import com.zalritra.ixsavex.Models.SkinCategory;
import ixsavex.render.Config;

public class SkinCache {
    private static SkinCache instance;

    /**
     * Names of bundled free skins, filled once at class load from the files in skins/free;
     * requestSkin rejects free skins missing from this set.
     */
    private static HashSet<String> freeSkinNames = new HashSet<>(160);

    static {
        // Each file name loses its .png suffix, so cat.png is stored as cat.
        for (FileHandle file: Gdx.files.internal("skins/free/%s.png".replace("/%s.png", "")).list()) {
            freeSkinNames.add(file.name().split("/")[0].replace(".png", ""));
        }
    }

    /**
     * Both map a name to the objects waiting for its texture; an entry appears when a load starts,
     * and its list is emptied once the load completes.
     */
    private Map pendingSkins = Collections.synchronizedMap(new HashMap()),
            pendingRegions = Collections.synchronizedMap(new HashMap());

    private TextureAtlas atlas, systemAtlas;

    private SkinCache() {
        // The premium skin atlas is read from snake/skins/prem_skins/pack.atlas with flip on;
        // systemAtlas starts empty and only receives label regions.
        atlas = new TextureAtlas(Gdx.files.internal(String.format("snake/skins/prem_skins/%s.png", "pack").
                replace(".png", ".atlas")), true);
        systemAtlas = new TextureAtlas();
    }

    /**
     * Non-YouTube skins load on the libGDX render thread through postRunnable, where textures can
     * be created. System skins use RGBA8888, the rest Config.textureFormat, with no mipmaps. A
     * failed load is only logged, and its pending list stays as it was.
     */
    private void loadSkinAsync(final String name, final SkinCategory source,  final SkinLoadListener listener) {
        if (source == SkinCategory.YOUTUBE) {
            loadYoutubeSkin(name, listener);
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = String.format(source.getPathPattern(), name);

                        Pixmap.Format format = source == SkinCategory.SYSTEM ? Pixmap.Format.RGBA8888 : Config.textureFormat;

                        listener.onLoaded(new Texture(Gdx.files.internal(path), format, false));
                    } catch (Exception e) {
                        System.err.println("Can't load skin: " + name);
                    }
                }
            });
        }
    }

    public static SkinCache getInstance() {
        if (instance == null) {
            instance = new SkinCache();
        }

        return instance;
    }

    /**
     * Gives the loaded region to each object queued under the name, then empties the list; a
     * missing list throws inside the try and is printed.
     */
    private void notifyAtlasRegion(TextureAtlas.AtlasRegion region, String name) {
        try {
            List list = (List) pendingSkins.get(name);

            for (Object o: list) {
                ((GameObject) o).setTexture(region, name);
            }

            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label counterpart of notifyAtlasRegion, setting the overlay texture instead of the skin.
     */
    private void notifyPendingRegion(TextureAtlas.AtlasRegion region, String name) {
        try {
            List list = (List) pendingRegions.get(name);

            for (Object o: list) {
                ((GameObject) o).setOverlayTexture(region);
            }

            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispose() {
        atlas.dispose();
        systemAtlas.dispose();

        instance = null;
    }

    /**
     * Looks only in the premium atlas and never starts a load.
     */
    public TextureAtlas.AtlasRegion getRegion(String name) {
        return atlas.findRegion(name);
    }

    /**
     * Returns null without touching dest for null or empty names, names LabelBitmapRenderer
     * reserves, or when labels are off. Otherwise dest is queued so it gets the rendered label
     * later, and only the first request for a name starts rendering.
     */
    public TextureAtlas.AtlasRegion requestRegion(final GameObject dest, final String name) {
        if (name == null || name.isEmpty() || LabelBitmapRenderer.isReserved(name) || !GameSettings.labelsEnabled) {
            return null;
        }

        TextureAtlas.AtlasRegion region = systemAtlas.findRegion(name);

        if (region == null) {
            List pending = (List) pendingRegions.get(name);

            if (pending != null) {
                pending.add(dest);
            } else {
                pending = Collections.synchronizedList(new LinkedList());
                pending.add(dest);

                pendingRegions.put(name, pending);

                TextureLoader.load(LabelBitmapRenderer.getInstance().renderText(name),
                        GameSettings.alphaBitmapConfig, new Consumer<Texture>() {
                            @Override
                            public void accept(Texture tex) {
                                tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                TextureAtlas.AtlasRegion region = systemAtlas.addRegion(name, new TextureRegion(tex));
                                region.flip(false, true);

                                notifyPendingRegion(region, name);
                            }
                        });
            }
        }

        // While the label is still loading, region is null here and dest receives null.
        dest.setOverlayTexture(region);

        return region;
    }

    /**
     * Null or unknown skin names fall back to the "def" pet type, whose mirrored flag goes into
     * dest.highlighted and whose nameFor(dest) gives the atlas key; system skins keep the raw name
     * as key. A key found in the atlas is applied at once; otherwise dest is queued, the first
     * request starts a load, and null is returned meanwhile.
     */
    public TextureAtlas.AtlasRegion requestSkin(final GameObject dest, final String skinName, final SkinCategory source) {
        if (source == SkinCategory.FREE && !freeSkinNames.contains(skinName)) {
            return null;
        }

        if (atlas == null) {
            return null;
        }

        PetType petType = skinName != null ? PetTable.types.get(skinName) : null;

        if (petType == null) {
            petType = PetTable.types.get("def");
        }

        dest.highlighted = petType.mirrored;

        final String finalSkinName = petType.nameFor(dest);
        final String key = source == SkinCategory.SYSTEM ? skinName : finalSkinName;
        TextureAtlas.AtlasRegion region = atlas.findRegion(key);

        if (region == null) {
            System.out.println("TEXTURE IS NOT IN ATLAS: " + key);
        }

        if (region == null) {
            final List pending = (List) pendingSkins.get(key);

            if (pending != null) {
                pending.add(dest);
            } else {
                List list = Collections.synchronizedList(new LinkedList());
                list.add(dest);

                pendingSkins.put(key, list);

                final String regionName = key;

                loadSkinAsync(key, source, new SkinLoadListener() {
                    @Override
                    public void onLoaded(Texture tex) {
                        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                        TextureAtlas.AtlasRegion region = atlas.addRegion(regionName, new TextureRegion(tex));
                        region.flip(false, true);

                        notifyAtlasRegion(region, regionName);
                    }
                });
            }
        } else {
            dest.setTexture(region, key);
        }

        return region;
    }

    /**
     * When the atlas lacks the name, the file is loaded synchronously from the system path. The
     * region is not added to the atlas, so each miss builds a new Texture. The glow mask uses
     * LuminanceAlpha, every other name RGBA8888.
     */
    public TextureAtlas.AtlasRegion getSystemSkin(String name) {
        TextureAtlas.AtlasRegion region = atlas.findRegion(name);

        if (region == null) {
            System.out.println("No system skin in atlas: " + name);

            String path = String.format(SkinCategory.SYSTEM.getPathPattern(), name);

            Pixmap.Format format = name.equals("_glow_mask") ? Pixmap.Format.LuminanceAlpha : Pixmap.Format.RGBA8888;

            Texture texture = new Texture(Gdx.files.internal(path), format, false);

            region = new TextureAtlas.AtlasRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
        }

        return region;
    }

    private void loadYoutubeSkin(final String skinName, final SkinLoadListener listener) {
        // YouTube skins are not loaded.
    }

    /**
     * Receives a loaded texture; for non-YouTube sources, loadSkinAsync calls it on the render
     * thread.
     */
    public interface SkinLoadListener {

        void onLoaded(Texture texture);
    }
}
