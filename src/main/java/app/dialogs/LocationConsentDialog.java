/*
 * Asks the user for consent to location detection with two buttons. Each button tells an optional
 * Listener about the choice and then dismisses the dialog. The listener is held only in a field
 * set through the chainable setListener, not in the fragment arguments.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bikroy.R;

import app.common.ui.ThemeUtils;
import ui.fragment.TouchDismissDialogFragment;

/**
 * Displays location detection rationale and asks users for consent.
 */
public class LocationConsentDialog extends TouchDismissDialogFragment {

    private Listener listener;

    private void onOpenSettingsClicked(View v) {
        // Copies the field to a local so the null check and the call use the same reference.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onOpenSettings();
        }
        // Dismisses whether or not a listener was set.
        dismiss();
    }

    private void onNotNowClicked(View v) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onNotNow();
        }
        dismiss();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public LocationConsentDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View layout =
                ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(R.layout.dialog_location_detection_consent, container, false);
        layout.findViewById(R.id.location_detection_consent_open_settings).setOnClickListener(this::onOpenSettingsClicked);
        layout.findViewById(R.id.location_detection_consent_not_now).setOnClickListener(this::onNotNowClicked);
        return layout;
    }

    public interface Listener {

        void onNotNow();

        void onOpenSettings();
    }
}
