/*
 * Holds the fragment, its views, the gallery click listener and the image's base URI and id until
 * layout gives the view a size, then passes all of them with the ready view to
 * AdDetailImageFragment.configureImageViews.
 */
package se.bratato.activity.addetail;

import android.view.View;
import android.widget.ImageView;

import app.common.ui.ViewUtils;

/**
 * Once the ad image view has its size, sizes and binds the image views of an {@link AdDetailImageFragment}.
 */
class ImageReadyCallback implements ViewUtils.OnViewReady {
    private final AdDetailImageFragment fragment;
    private final ImageView imageView;
    private final ImageView scaledImage;
    private final View progress;
    private final View rootView;
    private final View.OnClickListener openGallery;
    private final String baseUri;
    private final String id;

    ImageReadyCallback(AdDetailImageFragment fragment, ImageView imageView, ImageView scaledImage, View progress,
                       View rootView, View.OnClickListener openGallery, String baseUri, String id) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.scaledImage = scaledImage;
        this.progress = progress;
        this.rootView = rootView;
        this.openGallery = openGallery;
        this.baseUri = baseUri;
        this.id = id;
    }

    @Override
    public void onReady(View view) {
        // The ready view is cast to ImageView, so this callback may only be registered on an
        // ImageView; it goes in as the last argument, separate from imageView and scaledImage.
        AdDetailImageFragment.configureImageViews(fragment, scaledImage, imageView, progress, rootView, openGallery,
                baseUri, id, (ImageView) view);
    }
}
