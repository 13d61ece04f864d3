/*
 * Supplies gallery pages, one per image name, all loaded from a single base URL taken from the
 * list title. Normally each page starts loading its bitmap right away. In data-saving mode it
 * instead shows a placeholder, and a tap starts the load. The loaded bitmap is handed to
 * ImageLoadCallback.
 */
package se.bratato.activity.addetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.adapters.GalleryAdapterBase;
import app.common.ui.TitledList;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import account.FeatureFlags;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import se.bratato.widget.TouchImageView;

class GalleryPageAdapter extends GalleryAdapterBase {

	private final Context context;
	private final String baseUrl;

	/**
	 * The TitledList title serves as the image base URL and its items are the image names.
	 */
	public GalleryPageAdapter(Context context, TitledList list) {
		super(context, list.getItems());
		this.context = context;
		this.baseUrl = list.getTitle();
	}

	@Override
	public View getView(int position, View convertView) {
		// Reuses the recycled page view when there is one, inflating only for a new page.
		View view = convertView == null ? inflate(R.layout.gallery_page_image) : convertView;
		final String cover = (String) getItem(position);
		final TouchImageView imageView = ((TouchImageView) view.findViewById(R.id.gallery_image));
		final View progressView = view.findViewById(R.id.gallery_image_progress);

		// Data saving skips the automatic download and waits for a tap on the page.
		if (FeatureFlags.INSTANCE.isDataSavingEnabled()) {
			progressView.setVisibility(View.GONE);
			final View dataSavingView = view.findViewById(R.id.gallery_image_data_saving);
			dataSavingView.setVisibility(View.VISIBLE);
			final View finalView = view;
			view.setOnClickListener(v -> loadFullImage(
                  finalView,
                  dataSavingView,
                  progressView,
                  cover,
                  imageView,
                  v
              ));
		}
		else {
			// The progress view stays visible until the bitmap arrives.
			Glide.with(context)
				.asBitmap()
				.load(ImageUrlBuilder.build(baseUrl, cover).size(ImageSize.GALLERY))
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(final Bitmap bitmap, Transition transition) {
						imageView.setImageBitmap(bitmap);
						progressView.setVisibility(View.GONE);
					}
				});
		}

		return view;
	}

	private void loadFullImage(final View view, final View dataSavingView, final View progressView, final String cover, final TouchImageView imageView, final View it) {
		// Removing the click listener makes sure a second tap does not start another load of the
		// same image.
		view.setOnClickListener(null);
		dataSavingView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		Glide
			.with(context)
			.asBitmap()
			.load(ImageUrlBuilder.build(baseUrl, cover).size(ImageSize.GALLERY))
			.into(new ImageLoadCallback(this, imageView, progressView));
	}
}
