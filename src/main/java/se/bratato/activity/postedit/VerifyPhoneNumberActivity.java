/*
 * Screen where the user enters a phone number to verify: a validated text field feeds a send
 * button whose click listener either returns the number at once or asks the server. The launcher
 * below carries back the result of the PIN screen. The theme variant and the skip flag arrive as
 * intent extras. A successful child result is passed up unchanged as this activity's own result.
 */
package se.bratato.activity.postedit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bikroy.R;
import com.google.android.material.textfield.TextInputLayout;

import app.analytics.AnalyticsTracker;
import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import app.validation.LocalPhoneValidator;
import app.validation.RequiredValidator;
import app.validation.Validator;

import form.FormField;
import form.TextValidation;

import app.errors.ValidationError;

import se.bratato.activity.BaseActivity;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

import java.util.ArrayDeque;

public class VerifyPhoneNumberActivity extends BaseActivity {

    private ScrollView scrollView;
    private FormField phoneValidator;
    ThemeHelper.ThemeKind verticalType;
    LoadingButton sendButton;
    /**
     * Registered while fields are initialised, because the Activity Result API needs registration
     * before the activity starts; the click listener launches the PIN screen through it.
     */
    final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> handleActivityResult(result));

    private void applyJobsTheme() {
        // Only the jobs variant repaints the toolbar and the send button, so sendButton must be
        // looked up before this runs.
        if (verticalType == ThemeHelper.ThemeKind.JOBS) {
            findViewById(R.id.toolbar).setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
            sendButton.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));
        }
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        // Overlays the variant style on every theme lookup; passing true lets it override
        // attributes that are already set.
        theme.applyStyle(ThemeHelper.getThemeResId(verticalType), true);

        return theme;
    }

    public static Intent createIntent(Context context, ThemeHelper.ThemeKind verticalType, boolean isPhoneAuthorized) {
        return new Intent(context, VerifyPhoneNumberActivity.class).putExtra("VerticalType", verticalType).putExtra("skipVerification", isPhoneAuthorized);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that getTheme, which is called during creation, sees the
        // variant and not the initial null.
        verticalType = (ThemeHelper.ThemeKind) getIntent().getSerializableExtra("VerticalType");
        // Defaults to false, so the server check runs unless the caller set the flag.
        boolean skipVerification = getIntent().getBooleanExtra("skipVerification", false);
        super.onCreate(savedInstanceState);
        setTitle(R.string.verify_phone_number_title);
        setContentView(R.layout.activity_verify_phone_number);

        scrollView = findViewById(R.id.scrollview);
        TextInputLayout phoneNumber = findViewById(R.id.verify_phone_number_form_phone_number);

        // Both validators report the same message, so an empty field and a malformed number look
        // the same to the user.
        Validator[] validators = {
                new RequiredValidator(getString(R.string.error_local_phone_number_swap)),
                new LocalPhoneValidator(getString(R.string.error_local_phone_number_swap))
        };
        phoneValidator = new TextValidation(phoneNumber, validators);

        sendButton = findViewById(R.id.verify_phone_number_send);
        applyJobsTheme();

        sendButton.setOnClickListener(new VerifyPhoneNumberClickListener(this, phoneNumber, skipVerification));
    }

    private void handleActivityResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled result, or one without data, leaves this screen open so the user can try
        // again.
        if (result.getResultCode() == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("PostAdVerifyPhoneNumber");
    }

    final boolean validateForm() {
        ArrayDeque<ValidationError> queue = new ArrayDeque<>();
        phoneValidator.collectErrors(queue);
        if (queue.isEmpty()) {
            return true;
        } else {
            // Scrolls only to the first collected error, keeping a gap_12 margin, then shows a
            // generic toast.
            ViewUtils.scrollToError(scrollView, queue.pollFirst().getMessage(), getResources().getDimensionPixelSize(R.dimen.gap_12));
            new Toaster(getActivity()).show(R.string.default_notification_incorrect_information);
            return false;
        }
    }
}
