package app.images;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalritra.ixsavex.AppController;

/**
 * Loads user avatars into list rows: a Universal-Image-Loader with its own caches, set up with the
 * default configuration when first used.
 */
public class AvatarLoader extends ImageLoader {
    private static volatile AvatarLoader instance;

    public static AvatarLoader getInstance() {
        if (instance == null) {
            synchronized (AvatarLoader.class) {
                if (instance == null) {
                    AvatarLoader loader = new AvatarLoader();
                    loader.init(ImageLoaderConfiguration.createDefault(AppController.getInstance()));
                    instance = loader;
                }
            }
        }
        return instance;
    }

    protected AvatarLoader() {
    }

    /** A configuration given after the first one is ignored by the loader. */
    public void init(ImageLoaderConfig config) {
        init(config.configuration);
    }

    /** Stops loading into this view, e.g. before a recycled row gets a new avatar. */
    public void clear(ImageView view) {
        cancelDisplayTask(view);
    }

    public void load(String url, ImageView view) {
        displayImage(url, view);
    }
}
