/*
 * A vertical panel whose content is swapped between states: a find-my-location caption, a finding
 * caption, a not-found caption, or a clickable row per detected location. Each setter first clears
 * every view, so only one state shows at a time. The inflater is cached in init for the setters.
 * In the layout editor the find caption is shown with no listener as a preview.
 */
package se.bratato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import app.location.LocationTree;

import java.util.List;

import app.common.ui.ViewUtils;

public class LocationDetectionPanel extends LinearLayout {

    private LayoutInflater inflater;

    public LocationDetectionPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        ViewUtils.setBackgroundDrawable(this, getResources().getDrawable(R.drawable.background_panel));
        // 2 dp of bottom padding converted to pixels: at a display density of 2.0 this is 4 px.
        setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        inflater = LayoutInflater.from(context);

        if (isInEditMode()) {
            setFindMyLocation(null);
        }
    }

    private static void onLocationClick(final LocationSelectionListener listener,
                                        final LocationTree.LocationNode location, final View view) {
        // A null listener makes location clicks do nothing.
        if (listener != null) {
            listener.onLocationSelected(location);
        }
    }

    /**
     * Raw list whose elements are cast to LocationNode. An empty list leaves the panel empty.
     */
    public void setLocations(final List locations, final LocationSelectionListener listener) {
        removeAllViewsInLayout();

        for (final LocationTree.LocationNode location : (List<LocationTree.LocationNode>) locations) {
            // Inflated without attaching so the parent's layout params apply while the row is
            // still added explicitly below.
            final TextView textView = (TextView) inflater.inflate(R.layout.location_detection_found, this,
                    false);
            textView.setOnClickListener(view -> onLocationClick(listener, location, view));
            textView.setText(location.getName());
            addView(textView);
        }
    }

    public void setFindMyLocation(final OnClickListener listener) {
        removeAllViewsInLayout();

        // Uses the same layout as a found-location row, without setting its text.
        final View findLocationCaption = inflater.inflate(R.layout.location_detection_found, this, false);
        findLocationCaption.setOnClickListener(listener);
        addView(findLocationCaption);
    }

    public void setLocationsFinding(final OnClickListener listener) {
        removeAllViewsInLayout();

        final View findingCaption = inflater.inflate(R.layout.location_detection_finding, this, false);
        findingCaption.setOnClickListener(listener);
        addView(findingCaption);
    }

    public void setLocationsNotFound(final OnClickListener listener) {
        removeAllViewsInLayout();

        final TextView notFoundCaption = (TextView) inflater.inflate(R.layout.location_detection_not_found, this,
                false);
        notFoundCaption.setOnClickListener(listener);
        addView(notFoundCaption);
    }

    public interface LocationSelectionListener {

        void onLocationSelected(LocationTree.LocationNode location);
    }
}
