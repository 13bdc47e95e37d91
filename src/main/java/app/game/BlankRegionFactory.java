/*
 * Builds a 2x2 texture region in Config's pixel format, with mipmaps requested. It draws a light
 * grey disc with a white fill over it. The pixmap is disposed once uploaded, and the region spans
 * the whole texture.
 */
package app.game;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import ixsavex.render.Config;

public class BlankRegionFactory {

    public static TextureAtlas.AtlasRegion createBlankRegion() {
        Pixmap.Format format = Config.textureFormat;
        Pixmap pixmap = new Pixmap(2, 2, format);
        pixmap.setColor(.84f, .84f, .84f, 1f);
        pixmap.fillCircle(1, 1, 1);

        pixmap.setColor(1f, 1f, 1f, 1f);
        pixmap.fillCircle(1, 1, (int) (1 * 0.945));

        Texture texture = new Texture(pixmap, format, true);

        pixmap.dispose();

        return new TextureAtlas.AtlasRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }
}
