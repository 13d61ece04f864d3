/*
 * Builds an alert that names the phone number already used by another account; OK closes it, and
 * the other button opens the support screen.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bikroy.R;

import base.BaseDialogFragment;

import se.bratato.activity.main.SupportActivity;

/**
 * Tells that the phone number being verified is already used by another account, and offers to
 * contact support.
 */
public class DuplicatePhoneDialog extends BaseDialogFragment {

    private static final String ARG_PHONE_NUMBER = "phoneNumber";

    public static DuplicatePhoneDialog newInstance(String phoneNumber) {
        DuplicatePhoneDialog dialog = new DuplicatePhoneDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments or the number may be absent, for example when the dialog is created
        // without newInstance; then only the standard message is shown.
        String phoneNumber = getArguments() == null ? null : getArguments().getString(ARG_PHONE_NUMBER);
        String message = getString(R.string.error_phone_already_in_use);
        if (phoneNumber != null) {
            // The number gets its own first line above the message: a number N gives N, a line
            // break, then the error text.
            message = phoneNumber + "\n" + message;
        }
        return new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .setNegativeButton(R.string.contact_support, (dialog, which) ->
                        startActivity(SupportActivity.newIntent(requireContext())))
                .create();
    }
}
