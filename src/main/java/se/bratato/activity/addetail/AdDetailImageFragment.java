/*
 * Shows one ad image page, sized to a 4:3 box, and opens the ad gallery when tapped. createView
 * reads the fragment arguments and may start an uncropped list-size preview load. It then defers
 * bindImageViews until the full-size view has been measured, and loads the detail-size image
 * unless data saving is on. In data-saving mode the preview stays on screen, and a tap on it
 * starts the detail-size load through showFullImage. A configuration change waits for the next
 * layout pass and then calls reloadView.
 */
package se.bratato.activity.addetail;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import account.FeatureFlags;

import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import app.image.ImageSize;
import app.image.ImageUrlBuilder;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import ui.fragment.ObservingFragment;

public class AdDetailImageFragment extends ObservingFragment {
    /**
     * Static entry point into the private bindImageViews, so that code outside this class, such as
     * the ready callback created in createView, can run the sizing and click wiring.
     */
    public static void configureImageViews(AdDetailImageFragment adDetailImageFragment, ImageView scaledImage, ImageView image, View progress, View rootView, View.OnClickListener openGallery, String baseUri, String id, ImageView view) {
        adDetailImageFragment.bindImageViews(scaledImage, image, progress, rootView, openGallery, baseUri, id, view);
    }

    /**
     * The keys written here must match the ones createView reads back, because the fragment
     * receives its values only through this arguments Bundle.
     */
    public static AdDetailImageFragment newInstance(boolean showSerpImageFirst, String baseUri, String id, int position) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ARGUMENT_LOAD_SERP_FIRST", showSerpImageFirst);
        arguments.putString("ARGUMENT_BASE_URI", baseUri);
        arguments.putString("ARGUMENT_ID", id);
        arguments.putInt("ARGUMENT_POSITION", position);
        AdDetailImageFragment fragment = new AdDetailImageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A tap does nothing unless the host activity is an AdDetailActivity.
     */
    private void openImageViewer(int imageIndex, View view) {
        FragmentActivity containingActivity = getActivity();
        if (containingActivity instanceof AdDetailActivity) {
            ((AdDetailActivity) containingActivity).openGallery(imageIndex);
        }
    }

    /**
     * Loads the detail-size URL into imageView, and the listener hides the progress view once the
     * drawable is ready.
     */
    private void loadImage(String baseUri, String id, View progress, ImageView imageView, ImageView image) {
        Glide.with(getContext()).load(ImageUrlBuilder.of(baseUri, id).size(ImageSize.DETAILS)).listener(new ImageLoadListener(this, progress)).into(imageView);
    }

    /**
     * On the first tap in data-saving mode, the view's click handler is swapped to openGallery, so
     * a second tap opens the gallery instead of reloading. The hint is then hidden and the
     * progress view shown while the image loads.
     */
    private void showFullImage(ImageView imageView, View.OnClickListener openGallery, View tapToSeeImageLayout, View progress, String baseUri, String id, View clickedView) {
        imageView.setOnClickListener(openGallery);
        tapToSeeImageLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        ViewUtils.whenReady(imageView, readyView -> loadImage(baseUri, id, progress, imageView, (ImageView) readyView));
    }

    /**
     * The height comes from the measured width, so this only works after layout. For example, a
     * width of 1080 gives 1080 * 3 / 4 = 810, and a width of 1001 gives 3003 / 4 = 750, because
     * integer division truncates. Both image views get the same height, so swapping between them
     * does not shift the page.
     */
    private void bindImageViews(ImageView serpScaledImageView, ImageView imageView, View progress, View rootView, View.OnClickListener openGallery, String baseUri, String id, ImageView scaledImage) {
        int imageViewHeight = (serpScaledImageView.getWidth() * 3) / 4;
        serpScaledImageView.getLayoutParams().height = imageViewHeight;
        serpScaledImageView.requestLayout();
        imageView.getLayoutParams().height = imageViewHeight;
        imageView.requestLayout();
        // in data saving mode the full image is only loaded after a tap
        if (FeatureFlags.INSTANCE.isDataSavingEnabled()) {
            serpScaledImageView.setVisibility(View.VISIBLE);
            // Using INVISIBLE rather than GONE keeps the full-size view's space in the layout.
            imageView.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.GONE);
            View tapToSeeImageLayout = rootView.findViewById(R.id.ad_detail_image_data_saving);
            tapToSeeImageLayout.setVisibility(View.VISIBLE);
            serpScaledImageView.setOnClickListener(view -> showFullImage(serpScaledImageView, openGallery, tapToSeeImageLayout, progress, baseUri, id, view));
            return;
        }

        // Outside data-saving mode, a tap on the preview, the full image or the spinner all open
        // the gallery.
        serpScaledImageView.setOnClickListener(openGallery);
        imageView.setOnClickListener(openGallery);
        progress.setOnClickListener(openGallery);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        inflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        View rootView = inflater.inflate(R.layout.ad_detailed_image, container, false);
        ImageView scaledImage = rootView.findViewById(R.id.ad_detail_image_serp_scaled);
        ImageView imageView = rootView.findViewById(R.id.ad_detail_image);
        View progress = rootView.findViewById(R.id.ad_detail_image_progress);
        final boolean showSerpImageFirst = bundle.getBoolean("ARGUMENT_LOAD_SERP_FIRST");
        final String baseUri = bundle.getString("ARGUMENT_BASE_URI");
        final String id = bundle.getString("ARGUMENT_ID");
        int position = bundle.getInt("ARGUMENT_POSITION");
        // The page's own position is captured here, so each page opens the gallery at its own
        // image.
        View.OnClickListener openGallery = view -> AdDetailImageFragment.this.openImageViewer(position, view);
        // Binding is postponed until imageView is ready, because bindImageViews reads the width.
        ViewUtils.whenReady(imageView, new ImageReadyCallback(this, imageView, scaledImage, progress, rootView, openGallery, baseUri, id));
        if (showSerpImageFirst) {
            // The preview requests the uncropped list-size image. Returning false from the
            // listener lets Glide still set the drawable on the target.
            Glide.with(getContext()).load(ImageUrlBuilder.of(baseUri, id).setCropped(false).size(ImageSize.LIST)).listener(new RequestListener() {
                public boolean hidePlaceholder(Drawable drawable, Object obj, Target target, DataSource dataSource, boolean isRecycled) {
                    progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                    return hidePlaceholder((Drawable) o, o2, target, dataSource, b);
                }
            }).into(scaledImage);
        }
        if (!FeatureFlags.INSTANCE.isDataSavingEnabled()) {
            // Once the detail-size image arrives, it replaces the preview and the spinner is
            // hidden.
            Glide.with(getContext()).load(ImageUrlBuilder.of(baseUri, id).size(ImageSize.DETAILS)).listener(new RequestListener() {
                public boolean hidePlaceholder(Drawable drawable, Object obj, Target target, DataSource dataSource, boolean isRecycled) {
                    imageView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    scaledImage.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                    return hidePlaceholder((Drawable) o, o2, target, dataSource, b);
                }
            }).into(imageView);
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        final View rootView = getView();
        if (rootView != null) {
            // The listener removes itself before calling reloadView, so it runs once per
            // configuration change, after layout has produced the new dimensions.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewUtils.removeOnGlobalLayoutListener(rootView, this);
                    AdDetailImageFragment.this.reloadView();
                }
            });
        }
    }
}
