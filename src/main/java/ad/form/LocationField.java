/*
 * Shows a location field for a location form definition. Tapping it subscribes to
 * LocationActivity's result stream and then starts that activity, passing the current location's
 * id. The first result disposes the subscription and, unless it is RESULT_NONE, sets the chosen
 * location on the view. A required definition adds a location validator, and collectErrors queues
 * its first failure. getValue returns a LocationProperty with the selected location's id, or null
 * when none is set.
 */
package ad.form;

import android.content.Context;
import android.view.View;

import com.bikroy.R;

import app.common.ui.ThemeHelper;
import app.formview.LocationFieldView;
import app.validation.LocationValidator;
import app.validation.Validator;

import app.errors.ValidationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import app.fieldview.BaseFieldView;

import se.bratato.activity.filter.LocationActivity;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.property.LocationProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldLocation;
import se.bratato.extras.LocationExtras;
import se.bratato.widget.fieldview.LocationViewFieldView;

import io.reactivex.rxjava3.disposables.Disposable;

import resources.StringResources;

/**
 * Form field class for a {@link LocationFieldView}
 */
public class LocationField implements FormField {

    // subscription to the location picker's result, released once a result arrives
    private Disposable picker;

    /**
     * view is the wrapper used for the label, tooltip and validation. locationView is its inner
     * view and holds the chosen location.
     */
    private final BaseFieldView view;
    private final LocationFieldView locationView;
    private final String key;
    private final List<Validator> errors = new ArrayList<>();

    public LocationField(Context context, AdFormFieldLocation location) {
        this.key = location.getKey();
        this.view = new LocationViewFieldView(context);
        this.view.setContentDescription(key);
        this.locationView = (LocationFieldView) view.getView();
        // The click lambda captures context, which openLocationPicker then uses to start the
        // picker activity.
        locationView.setOnClickListener(v -> openLocationPicker(context, v));

        // Only required fields get a validator. Optional ones get the "optional" label suffix
        // instead.
        if (location.isRequired()) {
            view.setLabel(location.getLabel());
            errors.add(new LocationValidator(StringResources.getString(R.string.error_field_location_empty, "field", location.getLabel().toLowerCase())));
        } else {
            view.setLabel(
                    new StringBuilder(location.getLabel())
                            .append(" ")
                            .append(context.getString(R.string.post_edit_ad_form_optional))
                            .toString()
            );
        }
        view.configure(true, false);
        if (location.hasTooltip()) {
            view.setTooltip(location.getTooltip());
        }
        // Cleared first so that a definition with no stored value starts with no location shown.
        locationView.clearLocation();
        if (location.getData().getValue() != null) {
            locationView.setLocation(location.getData().getValue());
        }
    }

    /**
     * Disposing on the first result means later emissions from the stream don't reach this field
     * until the picker is opened again. The result is cast to Integer, and RESULT_NONE leaves the
     * current location unchanged.
     */
    private void onLocationPicked(Object o) {
        picker.dispose();
        Integer result = (Integer) o;
        if (result == LocationActivity.RESULT_NONE) {
            return;
        } else {
            ((LocationFieldView) view.getView()).setLocation(result);
        }
    }

    /**
     * Subscribing before startActivity ensures a subscriber exists when the picker emits. Stream
     * errors go to ErrorHandler. The picker receives the current location id (null when none is
     * set), the location title, and the hideRoot, requireLeaf and JOBS vertical-theme options.
     */
    private void openLocationPicker(Context context, View v) {
        picker = LocationActivity.locationResults()
                .subscribe(this::onLocationPicked, new ErrorHandler());

        context.startActivity(
                LocationActivity.createIntent(context, new LocationExtras.LocationExtrasBuilder(
                        locationView.getLocation() == null
                                ? null
                                : locationView.getLocation().getId())
                        .title(context.getString(R.string.location))
                        .hideRoot()
                        .requireLeaf()
                        .setVerticalType(ThemeHelper.ThemeKind.JOBS)
                        .build()
                )
        );
    }

    @Override
    public void collectErrors(Queue<ValidationError> errors) {
        for (Validator v : this.errors) {
            if (!v.validate(view)) {
                errors.add(new ValidationError(view, v.getMessage()));
                break;
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }

    @Override
    public BaseFieldView getView() {
        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Property getValue() {
        if (locationView.getLocation() != null) {
            return new LocationProperty(key, locationView.getLocation().getId());
        } else {
            return null;
        }
    }
}
