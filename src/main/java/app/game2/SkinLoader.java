package app.game2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalritra.ixsavex.Models.SkinCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.ui2.GameSettings;

/**
 * The blob client's texture cache, a lazily created singleton. Skins and name labels load once per
 * name into atlases; cells asking for a name that is still loading wait in a list, and every
 * waiting cell gets the region when its texture arrives. Regions are flipped for the y-down
 * camera.
 */
public class SkinLoader {
    private static SkinLoader instance;

    /**
     * Name to waiting cells. Entries are never removed, only emptied, so a load starts at most
     * once per name.
     */
    private final Map<String, List<Cell>> pendingSkins = Collections.synchronizedMap(new HashMap<String, List<Cell>>());
    private final Map<String, List<Cell>> pendingLabels = Collections.synchronizedMap(new HashMap<String, List<Cell>>());

    private final TextureAtlas atlas = new TextureAtlas();
    private final TextureAtlas labelAtlas = new TextureAtlas();

    public static SkinLoader getInstance() {
        if (instance == null) {
            instance = new SkinLoader();
        }
        return instance;
    }

    /**
     * A system texture (virus body, hats, glow mask), loaded from skins/system at once on first
     * use; call it on the render thread. "_glow_mask" loads as LuminanceAlpha.
     */
    public TextureAtlas.AtlasRegion getRegion(String name) {
        TextureAtlas.AtlasRegion region = atlas.findRegion(name);
        if (region == null) {
            Pixmap.Format format = name.equals("_glow_mask") ? Pixmap.Format.LuminanceAlpha : Pixmap.Format.RGBA8888;
            Texture texture = new Texture(Gdx.files.internal(String.format(SkinCategory.SYSTEM.getPathPattern(), name)), format, false);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            region = atlas.addRegion(name, new TextureRegion(texture));
            region.flip(false, true);
        }
        return region;
    }

    /**
     * Gives the cell the skin's region now if it is loaded, otherwise once it has loaded. A skin
     * whose file is missing, and every YouTube skin (no path), leaves the cell as it is.
     */
    public void requestSkin(final Cell cell, final String skinName, final SkinCategory category) {
        if (skinName == null || skinName.isEmpty() || category.getPathPattern().isEmpty()) {
            return;
        }
        TextureAtlas.AtlasRegion region = atlas.findRegion(skinName);
        if (region != null) {
            cell.setTexture(region, skinName);
            return;
        }
        List<Cell> pending = pendingSkins.get(skinName);
        if (pending != null) {
            pending.add(cell);
            return;
        }
        pending = Collections.synchronizedList(new LinkedList<Cell>());
        pending.add(cell);
        pendingSkins.put(skinName, pending);

        final String path = String.format(category.getPathPattern(), skinName);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!Gdx.files.internal(path).exists()) {
                    return;
                }
                Texture texture = new Texture(Gdx.files.internal(path), Pixmap.Format.RGBA8888, false);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                TextureAtlas.AtlasRegion loaded = atlas.addRegion(skinName, new TextureRegion(texture));
                loaded.flip(false, true);
                List<Cell> waiting = pendingSkins.get(skinName);
                synchronized (waiting) {
                    for (Cell waitingCell : waiting) {
                        waitingCell.setTexture(loaded, skinName);
                    }
                    waiting.clear();
                }
            }
        });
    }

    /**
     * Gives the cell a label texture of its name. Empty and reserved names get none.
     */
    public void requestNameLabel(final Cell cell, final String name) {
        if (name == null || name.isEmpty() || LabelBitmapRenderer.isReserved(name)) {
            return;
        }
        TextureAtlas.AtlasRegion region = labelAtlas.findRegion(name);
        if (region != null) {
            cell.setNameTexture(region);
            return;
        }
        List<Cell> pending = pendingLabels.get(name);
        if (pending != null) {
            pending.add(cell);
            return;
        }
        pending = Collections.synchronizedList(new LinkedList<Cell>());
        pending.add(cell);
        pendingLabels.put(name, pending);

        TextureLoader.load(LabelBitmapRenderer.getInstance().renderText(name), GameSettings.alphaBitmapConfig, texture -> {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureAtlas.AtlasRegion loaded = labelAtlas.addRegion(name, new TextureRegion(texture));
            loaded.flip(false, true);
            List<Cell> waiting = pendingLabels.get(name);
            synchronized (waiting) {
                for (Cell waitingCell : waiting) {
                    waitingCell.setNameTexture(loaded);
                }
                waiting.clear();
            }
        });
    }

    /**
     * Frees every texture; the next getInstance starts a fresh cache.
     */
    public void clear() {
        atlas.dispose();
        labelAtlas.dispose();
        instance = null;
    }
}
