/*
 * Shows a title, a body text and an optional image, all read from the fragment's arguments;
 * createView inflates the themed layout and fills the two texts and the image from them.
 */
package se.bratato.activity.addetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import ui.fragment.ObservingFragment;

import app.common.ui.ThemeUtils;

public class SeeMoreFragment extends ObservingFragment {

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_TEXT = "ARG_TEXT";
    private static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";

    /**
     * The values go into the arguments bundle rather than fields, so they are still there when the
     * system recreates the fragment.
     */
    public static SeeMoreFragment newInstance(String title, String text, String imageUrl) {
        final SeeMoreFragment fragment = new SeeMoreFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(R.layout.fragment_see_more, container, false);
        final Bundle args = getArguments();

        ((TextView) root.findViewById(R.id.see_more_title)).setText(args.getString(ARG_TITLE));
        ((TextView) root.findViewById(R.id.see_more_text)).setText(args.getString(ARG_TEXT));

        final ImageView imageView = (ImageView) root.findViewById(R.id.see_more_image);
        final String imageUrl = args.getString(ARG_IMAGE_URL);
        // Only a null URL hides the image; otherwise the view is shown and Glide, bound to this
        // fragment's lifecycle, loads the URL into it.
        if (imageUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return root;
    }
}
