/*
 * Shows one image full size in a zoomable view. Callers build the launch intent with a base URI,
 * an image id and, optionally, a no-watermark flag. onCreate turns these into a gallery-size URL
 * through ImageUrlBuilder and loads it with Glide. When data saving is on, the load waits for a
 * button tap, and loadFullImage then swaps the button for the progress view and starts the load.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import account.FeatureFlags;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import se.bratato.api.models.response.UploadImage;
import se.bratato.widget.TouchImageView;

/**
 * Simple activity that displays the full-size image using the URL defined in extras as
 * an image path.
 */
public class ImageZoomActivity extends BaseActivity {
    /**
     * Puts only the base URI and image id extras, so onCreate reads the watermark flag as false.
     */
    public static Intent createIntent(Context context,
                                      String baseUri,
                                      String imageId) {
        Intent intent = new Intent(context, ImageZoomActivity.class);
        intent.putExtra("ImageZoomBaseURL", baseUri);
        intent.putExtra("ImageZoomImageId", imageId);
        return intent;
    }

    /**
     * Takes the URI and id from an uploaded image and also sets the no-watermark flag.
     */
    public static Intent createIntentWithoutWatermark(Context context,
                                                      UploadImage.Image image,
                                                      boolean withoutWatermark) {
        Intent intent = new Intent(context, ImageZoomActivity.class);
        intent.putExtra("ImageZoomBaseURL", image.getBaseUri());
        intent.putExtra("ImageZoomImageId", image.getId());
        intent.putExtra("ImageZoomImageWithoutWaterMark", withoutWatermark);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        String baseUri = getIntent().getStringExtra("ImageZoomBaseURL");
        String imageId = getIntent().getStringExtra("ImageZoomImageId");
        // The default of false keeps the watermark when the extra is missing.
        boolean withoutWatermark = getIntent().getBooleanExtra("ImageZoomImageWithoutWaterMark", false);
        // The builder is asked for the GALLERY size, with or without watermark according to the
        // flag; the exact URL form is decided by ImageUrlBuilder.
        String imagePath = ImageUrlBuilder
                .of(baseUri, imageId)
                .build(ImageSize.GALLERY, withoutWatermark);

        final TouchImageView imageView = findViewById(R.id.image_zoom);
        final View progressView = findViewById(R.id.zoom_image_progress);

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);

        // With data saving on, nothing is downloaded until the button is tapped, and the progress
        // view is hidden so no spinner shows while waiting.
        if (account.FeatureFlags.INSTANCE.isDataSavingEnabled()) {
            final View dataSavingButton = findViewById(R.id.zoom_image_data_saving);

            progressView.setVisibility(View.GONE);
            dataSavingButton.setVisibility(View.VISIBLE);
            dataSavingButton.setOnClickListener(view -> {
                loadFullImage(dataSavingButton, progressView, imagePath, imageView, view);
            });
        } else {
            // Glide.with(this) ties the request to this activity's lifecycle; when the bitmap
            // arrives, it replaces the view's image and hides the progress.
            Glide.with(this).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) { }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                    progressView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Closes the screen by finishing the activity.
     */
    private void onCloseClicked(final View view) {
        finish();
    }

    /**
     * Hides the data-saving button and shows progress, then loads the same URL as the normal path;
     * on success the image is set and progress is hidden again.
     */
    private void loadFullImage(final View button,
                               final View progress,
                               String imagePath,
                               final TouchImageView imageView,
                               View clickedView) {
        button.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        Glide.with(this).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) { }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                progress.setVisibility(View.GONE);
            }
        });
    }
}
