package app.images;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Configuration of the AvatarLoader.
 */
public class ImageLoaderConfig {
    final ImageLoaderConfiguration configuration;

    private ImageLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(builder.build());
        }
    }
}
