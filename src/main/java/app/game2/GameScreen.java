/*
 * Renders a full-screen premium skin texture through a custom shader whose u_time uniform advances
 * each frame. A text overlay texture is drawn across a middle band. The skin image loads later
 * through postRunnable, and the overlay is built from rendered text by a callback, so render
 * clears the screen but draws nothing until the skin texture exists.
 */
package app.game2;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.ui2.GameSettings;

public class GameScreen extends ApplicationAdapter {
    SpriteBatch stage;
    Texture skinTexture;

    private int width;
    private int height;
    private Texture overlayTexture;
    /**
     * Tint applied to the batch when the overlay texture is drawn.
     */
    private final graphics.GameColor background = new graphics.GameColor(1, 0.87058824f, 0.30980393f, 1);
    private String skinName = "dev\uD83D\uDC8E";
    private String skinPath = "";

    float time = 0.0f;

    private void loadPremiumSkin() {
        // Reads skins/prem_skins/<skinPath>.png, so skinPath must already hold the new name when
        // this runs.
        skinTexture = new Texture(Gdx.files.internal(String.format("skins/prem_skins/%s.png", skinPath)));
        skinTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    private void setOverlay(Texture texture) {
        overlayTexture = texture;
    }

    private void loadSkinAsync(final String name) {
        // The rendered name is turned into a texture by TextureLoader, which passes it to
        // setOverlay.
        TextureLoader.load(LabelBitmapRenderer.getInstance().renderText(name), GameSettings.alphaBitmapConfig, this::setOverlay);
    }

    @Override
    public void dispose() {
        stage.dispose();
        if(skinTexture != null) skinTexture.dispose();
        if(overlayTexture != null) overlayTexture.dispose();
    }

    @Override
    public void create() {
        stage = new SpriteBatch();
        setPremiumSkin("bbear");
        // skinPath starts empty, so this first setPremiumSkin call always posts a load.
        loadSkinAsync(skinName);

        // The size is read only here, and render keeps drawing with these values.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        ShaderProgram shader = ShaderLoader.loadShader();
        stage.setShader(shader);
        shader.bind();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        // 16384 = GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

        if(skinTexture == null) {
            return;
        }

        time += Gdx.graphics.getDeltaTime();
        stage.begin();
        stage.setColor(1, 1, 1, 0.8f);

        stage.getShader().setUniformf("u_time", time * 2f);

        stage.draw(skinTexture, 0, 0, width, height);

        stage.setColor(background);
        // The overlay is half the screen tall and starts at height*0.18 - height/4. For height
        // 1000 that is 180 - 250 = -70, so it reaches up to 430.
        if(overlayTexture != null) stage.draw(overlayTexture, 0, height * 0.18f - height / 4, width, height / 2);
        stage.end();
    }

    public String getSkinName() {
        return skinName;
    }

    public void setPremiumSkin(String name) {
        if (skinPath.equals(name)) {
            return;
        }
        skinPath = name;
        if(skinTexture != null) skinTexture.dispose();
        Gdx.app.postRunnable(this::loadPremiumSkin);
    }

    public void changeSkin(String name) {
        if (!skinName.equals(name)) {
            skinName = name;
            if(overlayTexture != null) overlayTexture.dispose();
            overlayTexture = null;
            loadSkinAsync(name);
        }
    }
}
