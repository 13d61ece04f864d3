/*
 * Shows member benefits as a full-screen dialog without a title. Its text comes from the
 * activity-scoped UpsellViewModel, and a close button dismisses it. The style is set in onCreate,
 * and the window is stretched to full size in onStart, once the dialog exists.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.bikroy.R;

import adpost.UpsellViewModel;

public class MemberBenefitsDialog extends DialogFragment {
    private void onCloseClicked(View view) {
        dismiss();
    }

    public static MemberBenefitsDialog newInstance() {
        return new MemberBenefitsDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not later.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoping the provider to the activity returns the same UpsellViewModel instance that the
        // activity and its other fragments use, so the preview reflects their state.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());

        SpannableStringBuilder s = provider.get(UpsellViewModel.class).buildPreviewText(requireContext(), true);
        final View root = inflater.inflate(R.layout.dialog_memeber_benefits, container, false);

        ((TextView)root.findViewById(R.id.dialogText)).setText(s);

        ((TextView)root.findViewById(R.id.closeButton)).setOnClickListener(v -> onCloseClicked(v));

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so sizing happens here. If
        // either the dialog or its window is null, the change is skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if(window != null) {
                window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
