/*
 * Glide request listener that hides a progress view once an image resource is ready and lets Glide
 * display the image as usual.
 */
package se.bratato.activity.addetail;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

class ImageLoadListener implements RequestListener {

    final AdDetailImageFragment fragment;
    final View progress;

    ImageLoadListener(AdDetailImageFragment fragment, View progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    /**
     * Returning false leaves Glide to put the drawable into the target itself.
     */
    public boolean hidePlaceholder(Drawable drawable, Object obj, Target target, DataSource dataSource, boolean isRecycled) {
        progress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object o, Target target, boolean isFirstResource) {
        // A failed load changes no views; returning false keeps Glide's default failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        return hidePlaceholder((Drawable) o, o2, target, dataSource, b);
    }
}
