/*
 * Builds a configurable dialog from a title, description, image resource, button specs and flags.
 * Builder collects these, newInstance packs them into fragment arguments, and createView reads
 * them back under the same keys to fill the layout. Each added button gets its spec id and the
 * shared listener from createClickListener, while the optional OK button only dismisses.
 * onCreateDialog applies the outside-touch setting, and onDismiss can finish the host activity
 * using a flag that createView copies into a field.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.bratato.widget.BetterTextView;

import app.common.ui.ThemeUtils;
import ui.fragment.SessionMenuFragment;

/**
 * Base class for any dialog. Use {@link BaseDialog.Builder} to customize this dialog.
 *
 */
public class BaseDialog extends SessionMenuFragment {

    /**
     * Set only in createView, so a dialog dismissed before its view is built does not finish the
     * activity.
     */
    private boolean finishOnDismiss = false;

    private void onOkClicked(View v) {
        dismiss();
    }

    /**
     * Create an instance of the dialog.
     *
     * @param title        Title for the dialog
     * @param desc         description
     * @param btnSpecs     list of button specification for each button in this dialog. Can be null or empty if there are no buttons.
     * @param showOkButton true to show an OK button (to dismiss the dialog)
     */
    public static BaseDialog newInstance(CharSequence title,
            CharSequence desc,
            ArrayList btnSpecs,
            boolean showOkButton,
            int showImg,
            boolean cancelOnTouchOutside,
            boolean finishOnDismiss) {
        // The keys written here must match those read in createView and onCreateDialog. Every
        // element of btnSpecs must be a Base, because createView casts each one.
        Bundle args = new Bundle();
        args.putCharSequence("ARG_TITLE", title);
        args.putCharSequence("ARG_DESC", desc);
        args.putSerializable("buttons", btnSpecs);
        args.putInt("ARG_SHOW_IMG", showImg);
        args.putBoolean("ARG_SHOW_OK_BUTTON", showOkButton);
        args.putBoolean("cancel_on_touch_outside", cancelOnTouchOutside);
        args.putBoolean("finish_activity_on_dismiss", finishOnDismiss);

        BaseDialog fragment = new BaseDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(R.layout.dialog_base, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImageView showImgView = (ImageView) contentView.findViewById(R.id.base_dialog_image);
        int showImgId = getArgsOrEmpty().getInt("ARG_SHOW_IMG", 0);
        // Only a positive resource id shows the image, so the Builder default of 0 leaves the view
        // as the layout defines it.
        if (showImgId > 0) {
            showImgView.setVisibility(View.VISIBLE);
            showImgView.setImageResource(showImgId);
        }

        TextView titleView = (TextView) contentView.findViewById(R.id.base_dialog_title);
        CharSequence titleText = getArgsOrEmpty().getCharSequence("ARG_TITLE");
        // TextUtils.isEmpty is true for both null and zero-length text, so a missing title hides
        // the view entirely.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        TextView descView = (TextView) contentView.findViewById(R.id.base_dialog_description);
        CharSequence descText = getArgsOrEmpty().getCharSequence("ARG_DESC");
        if (TextUtils.isEmpty(descText)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(descText);
        }

        boolean showOkButton = getArgsOrEmpty().getBoolean("ARG_SHOW_OK_BUTTON", false);
        // When the flag is false the OK button is never made visible or given a listener.
        if (showOkButton) {
            View okButton = contentView.findViewById(R.id.base_dialog_ok);
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(this::onOkClicked);
        }

        List btnSpecs = (List) getArgsOrEmpty().getSerializable("buttons");
        ViewGroup btnContainer = (ViewGroup) contentView.findViewById(R.id.base_dialog_buttons);
        Resources r = inflater.getContext().getResources();
        int dividerVertSize = r.getDimensionPixelSize(R.dimen.dialog_padding_medium);
        View.OnClickListener onBtnCLick = createClickListener();
        // A null or empty list adds no buttons and leaves the container as inflated.
        if (btnSpecs != null && !btnSpecs.isEmpty()) {
            for (Object btnSpec : btnSpecs) {
                // A list element that is not a Base throws ClassCastException here.
                Base spec = (Base) btnSpec;
                BetterTextView button =
                        (BetterTextView) ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(R.layout.btn_dialog, btnContainer, false);
                button.setText(spec.text);
                // Uses the id passed to Builder.addButton, and every button shares the same
                // listener.
                button.setId(spec.id);

                button.setOnClickListener(onBtnCLick);

                // Add margin first to top
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                // Every button, the first included, gets dialog_padding_medium pixels above it.
                // The params are changed before addView, so the margin applies when the button is
                // attached.
                params.topMargin = dividerVertSize;
                btnContainer.addView(button);
            }
        }

        // Defaults to false when the key is absent.
        finishOnDismiss = getArgsOrEmpty().getBoolean("finish_activity_on_dismiss");
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Falls back to true when the key is missing, matching the Builder default. getArguments
        // is used directly, and newInstance always sets the arguments.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancel_on_touch_outside", true));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The activity is finished before the base dismissal runs.
        if (finishOnDismiss) {
            getActivity().finish();
        }
        super.onDismiss(dialog);
    }

    /**
     * A button spec, an id and a label, which is stored with the serializable list in the
     * arguments Bundle.
     */
    static class Base implements Serializable {
        public final int id;
        public final CharSequence text;

        public Base(int id, CharSequence text) {
            this.id = id;
            this.text = text;
        }
    }

    /**
     * Collects dialog settings and returns itself from each setter for chaining. Unset values keep
     * the defaults: outside-touch cancel on, image 0, no title, no description, no OK button and
     * no finish on dismiss.
     */
    public static class Builder {

        private final ArrayList buttons;
        private int imageResId;
        private CharSequence title;
        private CharSequence description;
        private boolean showOkButton;
        private boolean cancelOnTouchOutside;
        private boolean finishOnDismiss;

        public Builder() {
            buttons = new ArrayList();
            cancelOnTouchOutside = true;
            imageResId = 0;
        }

        public BaseDialog build() {
            return BaseDialog.newInstance(title, description, buttons, showOkButton, imageResId, cancelOnTouchOutside, finishOnDismiss);
        }

        /**
         * Can dismiss dialog by touching the outside the dialog. This is true by default. Set false if you want to disable this (this dialog
         * will persist until dismissed manually). Always close dialog if you set this to false.
         */
        public Builder setCancelOnTouchOutside(boolean canCancel) {
            cancelOnTouchOutside = canCancel;
            return this;
        }

        /**
         * Add a button to this dialog.
         *
         * @param id        id of the button
         * @param btnText   button text
         * @return this builder
         */
        public Builder addButton(int id, CharSequence btnText) {
            // Buttons are appended to the container in the order they are added here.
            buttons.add(new Base(id, btnText));

            return this;
        }

        public Builder setImageResId(int imageResId) {
            // Zero or a negative id shows no image, since createView only displays positive ids.
            this.imageResId = imageResId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence desc) {
            this.description = desc;
            return this;
        }
    }
}
