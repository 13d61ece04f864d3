package se.bratato.activity.addetail;

import android.graphics.Bitmap;
import android.view.View;

import h6.g_2;

import i6.b_2;

import se.bratato.widget.TouchImageView;

class ImageLoadCallback extends g_2<Bitmap> {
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
	public void g(final Bitmap bitmap, b_2 transition) {
		imageView.setImageBitmap(bitmap);
		progressView.setVisibility(View.GONE);
	}

}
