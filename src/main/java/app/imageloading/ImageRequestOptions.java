package app.imageloading;

import com.bikroy.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options with the app's defaults for ad and shop images: a grey placeholder while
 * loading and for images that fail, cached on disk.
 */
public class ImageRequestOptions extends RequestOptions {

    /**
     * Loading and failed images show the same drawable. ALL keeps both the fetched source and the
     * resized image on disk.
     */
    public RequestOptions defaults() {
        return placeholder(R.drawable.icon_no_image_large_item_serp)
                .error(R.drawable.icon_no_image_large_item_serp)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Gives the same options as defaults().
     */
    public RequestOptions withDefaults() {
        return defaults();
    }

    /**
     * Gives the same options as defaults().
     */
    public RequestOptions build() {
        return defaults();
    }
}
