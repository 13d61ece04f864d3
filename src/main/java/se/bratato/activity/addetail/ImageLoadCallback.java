/*
 * Glide target that puts a loaded bitmap into a gallery image view and hides that page's progress
 * indicator. GalleryPageAdapter builds one for each tap-to-load request.
 */
package se.bratato.activity.addetail;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import se.bratato.widget.TouchImageView;

class ImageLoadCallback extends SimpleTarget<Bitmap> {
	final GalleryPageAdapter adapter;
	final TouchImageView imageView;
	final View progressView;

	ImageLoadCallback(GalleryPageAdapter adapter, TouchImageView imageView, View progressView) {
		super();
		this.adapter = adapter;
		this.imageView = imageView;
		this.progressView = progressView;
	}

	@Override
	public void onResourceReady(final Bitmap bitmap, Transition transition) {
		imageView.setImageBitmap(bitmap);
		progressView.setVisibility(View.GONE);
	}

}
