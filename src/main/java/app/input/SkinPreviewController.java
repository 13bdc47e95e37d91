package app.input;

import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.IntMap;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui2.GameSettings;
import app.ui2.SkinCache;
import app.ui2.SkinCatalog;

/**
 * libGDX screen of the skin previews: one cell in the middle of the screen wearing the chosen
 * premium skin (assets skins/prem_skins; for a skin to play with, one the player owns or a word
 * skin), optionally with ejected pieces around it. In border mode
 * the cell also wears the VIP border. Each change of skin is reported to the callback, on whatever
 * thread made it.
 */
public class SkinPreviewController extends ApplicationAdapter {

    private static final String SKIN_FOLDER = "skins/prem_skins";
    private static final int EJECT_COUNT = 8;
    private static final Color BORDER_COLOR = new Color(1f, 0.84f, 0f, 1f);

    private final Handler.Callback onSkinChanged;
    private final boolean borderMode;
    private final List<String> skinNames = new ArrayList<>();
    private volatile int index;
    private volatile boolean ejects;

    private SpriteBatch batch;
    private ShapeRenderer shapes;
    private Texture skinTexture;
    private String loadedSkin;
    private float time;

    public SkinPreviewController(Handler.Callback onSkinChanged, boolean borderMode) {
        this.onSkinChanged = onSkinChanged;
        this.borderMode = borderMode;
        try {
            String[] files = AppController.getInstance().getAssets().list(SKIN_FOLDER);
            if (files != null) {
                for (String file : files) {
                    String name = file.substring(0, file.length() - 4);
                    // The skin previews hand back the skin to play with: only one the player may use.
                    if (file.endsWith(".png") && (borderMode || isUsable(name))) {
                        skinNames.add(name);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** An owned skin or a word skin, as the premium skins list offers them without a purchase. */
    private static boolean isUsable(String name) {
        SkinCache.getInstance();
        if (SkinCatalog.wordSkins.contains(name)) {
            return true;
        }
        for (IntMap.Entry<SkinItem> skin : SkinCatalog.skinRegistry) {
            if (skin.value.name.equals(name) && AppController.ownedItems.containsKey(skin.key)) {
                return true;
            }
        }
        return false;
    }

    /** The skin shown now, "" when there are no premium skins. */
    public String getSkinName() {
        return skinNames.isEmpty() ? "" : skinNames.get(index);
    }

    public void nextSkin() {
        showSkin(index + 1);
    }

    public void previousSkin() {
        showSkin(index - 1);
    }

    public void setEjects(boolean ejects) {
        this.ejects = ejects;
    }

    /** Starts again from the user's default skin (GameSettings.defaultSkinName), if it is a premium one. */
    public void refresh() {
        int defaultIndex = skinNames.indexOf(GameSettings.defaultSkinName);
        showSkin(Math.max(defaultIndex, 0));
    }

    private void showSkin(int newIndex) {
        if (skinNames.isEmpty()) {
            return;
        }
        index = (newIndex % skinNames.size() + skinNames.size()) % skinNames.size();
        onSkinChanged.handleMessage(Message.obtain());
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        shapes = new ShapeRenderer();
    }

    /** Loads the texture of the current skin if another one is loaded; runs on the render thread. */
    private void loadSkinTexture() {
        String name = getSkinName();
        if (name.isEmpty() || name.equals(loadedSkin)) {
            return;
        }
        if (skinTexture != null) {
            skinTexture.dispose();
        }
        skinTexture = new Texture(Gdx.files.internal(SKIN_FOLDER + "/" + name + ".png"));
        skinTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadedSkin = name;
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.95f, 0.95f, 0.95f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        loadSkinTexture();
        if (skinTexture == null) {
            return;
        }
        time += Gdx.graphics.getDeltaTime();
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        float centerX = width / 2;
        float centerY = height / 2;
        float radius = Math.min(width, height) * 0.3f;

        if (borderMode) {
            shapes.begin(ShapeRenderer.ShapeType.Filled);
            shapes.setColor(BORDER_COLOR);
            shapes.circle(centerX, centerY, radius * 1.08f, 64);
            shapes.end();
        }

        batch.begin();
        batch.draw(skinTexture, centerX - radius, centerY - radius, radius * 2, radius * 2);
        if (ejects) {
            // The ejected pieces circle slowly around the cell.
            float ejectRadius = radius * 0.18f;
            for (int i = 0; i < EJECT_COUNT; i++) {
                double angle = time * 0.5 + i * 2 * Math.PI / EJECT_COUNT;
                float x = centerX + (float) Math.cos(angle) * radius * 1.45f;
                float y = centerY + (float) Math.sin(angle) * radius * 1.45f;
                batch.draw(skinTexture, x - ejectRadius, y - ejectRadius, ejectRadius * 2, ejectRadius * 2);
            }
        }
        batch.end();
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
        if (shapes != null) {
            shapes.dispose();
        }
        if (skinTexture != null) {
            skinTexture.dispose();
        }
    }
}
