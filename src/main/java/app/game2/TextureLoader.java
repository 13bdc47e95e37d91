package app.game2;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/**
 * Turns an Android Bitmap (a name label, a downloaded background) into a libGDX Texture. The
 * pixels are copied on the calling thread; the texture is made on the render thread, which then
 * hands it to the callback.
 */
public class TextureLoader {

    public static void load(Bitmap bitmap, final Pixmap.Format format, final Consumer<Texture> callback) {
        final Pixmap pixmap = toPixmap(bitmap);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // libGDX converts the RGBA8888 pixmap to the wanted format while uploading.
                Texture texture = new Texture(pixmap, format, false);
                pixmap.dispose();
                callback.accept(texture);
            }
        });
    }

    private static Pixmap toPixmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        for (int i = 0; i < argb.length; i++) {
            int color = argb[i];
            pixels.put(i * 4, (byte) (color >> 16));
            pixels.put(i * 4 + 1, (byte) (color >> 8));
            pixels.put(i * 4 + 2, (byte) color);
            pixels.put(i * 4 + 3, (byte) (color >>> 24));
        }
        return pixmap;
    }
}
