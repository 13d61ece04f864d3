/*
 * Shows a dialog with take-photo and gallery buttons, whose title and tooltip text depend on two
 * flags. newInstance stores the flags in the fragment arguments, and createView reads them back
 * when the view is built. Both buttons share one listener from createClickListener. isAddCreative
 * exposes the creative flag once the view exists.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bikroy.R;

import app.common.ui.ThemeUtils;
import ui.fragment.SessionMenuFragment;

public class AddPhotoDialog extends SessionMenuFragment {

    private boolean addCreative;
    private boolean addLogo;

    /**
     * Leaves the logo flag false, so only the creative or default texts can appear.
     */
    public static AddPhotoDialog newInstance(boolean addCreative) {
        return newInstance(addCreative, false);
    }

    public static AddPhotoDialog newInstance(boolean addCreative, boolean addLogo) {
        AddPhotoDialog dialog = new AddPhotoDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_add_creative", addCreative);
        bundle.putBoolean("extra_add_logo", addLogo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("AddPhoto");
        View container2 = ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(R.layout.dialog_add_photo, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Both fields are set only here, so isAddCreative returns false until createView has run.
        addCreative = getArguments().getBoolean("extra_add_creative", false);
        addLogo = getArguments().getBoolean("extra_add_logo", false);
        View.OnClickListener onBtnCLick = createClickListener();
        container2.findViewById(R.id.btn_take_photo).setOnClickListener(onBtnCLick);
        container2.findViewById(R.id.btn_choose_from_gallery).setOnClickListener(onBtnCLick);
        TextView titleTextView = (TextView) container2.findViewById(R.id.add_photo_title);
        TextView tooltipView = (TextView) container2.findViewById(R.id.add_photo_tooltip);

        // Creative takes precedence, so newInstance(true, true) shows the creative title and tips,
        // not the logo ones.
        if (addCreative) {
            titleTextView.setText(R.string.upload_photo_add_creative);
            tooltipView.setText(R.string.upload_photo_tips_creative);
        } else if (addLogo) {
            titleTextView.setText(R.string.upload_photo_add_logo);
            tooltipView.setText(R.string.upload_photo_tips_logo);
        } else {
            titleTextView.setText(R.string.upload_photo_add_photos);
            tooltipView.setText(R.string.upload_photo_tips_swap);
        }

        return container2;
    }

    public boolean isAddCreative() {
        return addCreative;
    }
}
