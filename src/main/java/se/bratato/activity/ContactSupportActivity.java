/*
 * Shows a support form with an optional helpline call button, checks the name, email and message
 * fields, and sends them to the API. onCreate reads the category id before anything else because
 * getTheme needs it, then looks up the views, fills in name and email for a logged-in session, and
 * builds the validators. The send click runs validateInputs over those validators, and only when
 * no error is found does it build a request and subscribe to the API call. Both the success and
 * the error callback turn off the button's loading state. A JOBS category also recolours the
 * toolbar and both buttons blue.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import app.resources.PromoVariant;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.ContactSupport;
import se.bratato.api.models.request.SupportRequest;
import toast.MessageColor;
import se.bratato.notification.Notifier;
import se.bratato.session.Session;
import resources.StringResources;
import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;
import app.analytics.WebEngageTracker;
import app.common.ui.ThemeHelper;
import app.common.ui.ViewUtils;
import app.errors.ValidationError;
import app.validation.ValidatorFactory;
import form.TextValidation;
import form.FormField;
import se.bratato.widget.LoadingButton;

public class ContactSupportActivity extends BaseActivity {

    private TextInputLayout nameInputLayout;
    private TextInputLayout emailInputLayout;
    private TextInputLayout messageInputLayout;
    private LoadingButton sendButton;

    /**
     * Filled once by initValidators in the order name, email, message, and validateInputs asks
     * each one for errors in that order.
     */
    private List<FormField> validators;
    private ScrollView scrollView;
    /**
     * Stays 0 when the intent has no "category_id" extra, and is then passed as 0 to
     * ThemeHelper.parseThemeKind by both getTheme and the JOBS check.
     */
    private int categoryId;

    /**
     * Carries no category, so onCreate falls back to a category id of 0.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ContactSupportActivity.class);
    }

    /**
     * Stores the category under "category_id", the same key onCreate reads.
     */
    public static Intent createIntent(Context context, int category) {
        Intent intent = new Intent(context, ContactSupportActivity.class);
        intent.putExtra("category_id", category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so getTheme can use it
        categoryId = getIntent().getIntExtra("category_id", 0);
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb("ContactSupport");
        setTitle(getString(R.string.contact_support_action_bar_title));
        setContentView(R.layout.activity_contact_support);

        LinearLayout helplineWrapper = (LinearLayout) findViewById(R.id.contact_support_helpline_panel);
        // When the promo variant is unavailable, the whole helpline panel is hidden and no click
        // listener is set.
        if (PromoVariant.CALL_HELPLINE.isAvailable()) {
            TextView title = (TextView) findViewById(R.id.contact_support_helpline_title);
            title.setText(StringResources.format(R.string.contact_support_helpline_title,
                    new String[]{"market", getString(R.string.market)}));
            findViewById(R.id.contact_support_helpline_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("ContactSupport", "Call");
                    MetricTracker.trackEvent("ContactSupport", "Call");
                    // ACTION_DIAL only opens the dialer with the number filled in and leaves
                    // placing the call to the user.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + getString(R.string.support_phone)));
                    startActivity(callIntent);
                }
            });
        } else {
            helplineWrapper.setVisibility(View.GONE);
        }

        scrollView = (ScrollView) findViewById(R.id.scrollview);

        nameInputLayout = (TextInputLayout) findViewById(R.id.contact_support_name_input_layout);
        emailInputLayout = (TextInputLayout) findViewById(R.id.contact_support_email_input_layout);
        messageInputLayout = (TextInputLayout) findViewById(R.id.contact_support_message_input_layout);

        // Prefilling happens only for a logged-in session, and the fields stay editable.
        if (Session.INSTANCE.isLoggedIn()) {
            nameInputLayout.getEditText().setText(Session.INSTANCE.getProfile().getName());
            emailInputLayout.getEditText().setText(Session.INSTANCE.getAccount().getEmail());
        }

        // Must run after the three input layouts are looked up, because each validator is bound to
        // one of them.
        initValidators();

        sendButton = (LoadingButton) findViewById(R.id.contact_support_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent("ContactSupport", "Send");
                MetricTracker.trackEvent("ContactSupport", "Send");
                // Nothing is sent if any field fails; validateInputs has then already scrolled and
                // shown a notice.
                if (validateInputs()) {
                    // Loading is switched on before the request starts, and each callback below
                    // switches it off again.
                    sendButton.setLoading(true);
                    // Each value is trimmed, so a name of "  Ann " is sent as "Ann".
                    SupportRequest request = new SupportRequest(
                            nameInputLayout.getEditText().getText().toString().trim(),
                            emailInputLayout.getEditText().getText().toString().trim(),
                            messageInputLayout.getEditText().getText().toString().trim());
                    ApiWrapper.contactSupport(new ContactSupport(request)).subscribe(new io.reactivex.rxjava3.functions.Action() {
                        @Override
                        public void run() {
                            sendButton.setLoading(false);
                            // Only the message is cleared on success, so name and email stay
                            // filled in for another message.
                            messageInputLayout.getEditText().getText().clear();
                            new Notifier(ContactSupportActivity.this.getContext(), MessageColor.YELLOW)
                                    .show(R.string.contact_support_notification_success);
                        }
                    }, new ErrorHandler() {
                        @Override
                        protected void onCode(int httpCode) {
                            sendButton.setLoading(false);
                            // Codes 0 and 426 are handed to ErrorHandler's own handling, and every
                            // other code gets this screen's error notice.
                            if (httpCode == 0 || httpCode == 426) {
                                super.onCode(httpCode);
                            } else {
                                new Notifier(ContactSupportActivity.this.getContext())
                                        .show(R.string.contact_support_notification_error);
                            }
                        }
                    });
                }
            }
        });

        // Runs after setContentView and the send button lookup, since it changes the toolbar, the
        // send button and the call button.
        if (ThemeHelper.ThemeKind.JOBS == ThemeHelper.parseThemeKind(this.categoryId)) {
            findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.primary_blue));
            sendButton.setBackgroundResource(R.drawable.background_button_blue);
            findViewById(R.id.contact_support_helpline_call)
                    .setBackgroundResource(R.drawable.background_button_blue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackScreen("ContactSupport");
        MetricTracker.trackScreen("ContactSupport");
        WebEngageTracker.trackScreen("ContactSupport");
    }

    // Applies the style that belongs to the category this screen was opened for
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        // Passing true lets the category's style override attributes the base theme already set.
        theme.applyStyle(ThemeHelper.getThemeResId(ThemeHelper.parseThemeKind(categoryId)), true);
        return theme;
    }

    /**
     * Name and message each need at least 1 and at most 40 or 5000 characters respectively, and
     * the email gets two separate email checks.
     */
    private void initValidators() {
        validators = new ArrayList<>(3);
        ValidatorFactory.TextInputValidators nameValidators = ValidatorFactory.layoutValidators(nameInputLayout);
        validators.add(new TextValidation(nameInputLayout,
                nameValidators.minLengthWithoutCount(1), nameValidators.minLengthValidator(1), nameValidators.maxLengthValidator(40)));
        ValidatorFactory.TextInputValidators emailValidators = ValidatorFactory.layoutValidators(emailInputLayout);
        validators.add(new TextValidation(emailInputLayout,
                emailValidators.emailValidator(), emailValidators.emailAddressValidator()));
        ValidatorFactory.TextInputValidators messageValidators = ValidatorFactory.layoutValidators(messageInputLayout);
        validators.add(new TextValidation(messageInputLayout,
                messageValidators.minLengthWithoutCount(1), messageValidators.minLengthValidator(1), messageValidators.maxLengthValidator(5000)));
    }

    /**
     * Returns true when no field reports an error. Otherwise it scrolls to the view of the first
     * collected error, offset by the gap_12 dimension, shows one generic notice and returns false.
     */
    private boolean validateInputs() {
        boolean result = true;
        ArrayDeque<ValidationError> errors = new ArrayDeque<>();
        for (FormField validator : validators) {
            validator.collectErrors(errors);
        }
        // For example, an empty name with a valid email and message leaves one error, so the
        // scroll targets the name field and the result is false.
        if (!errors.isEmpty()) {
            result = false;
            // Only the first error is used here; any others in the deque are not looked at.
            ValidationError firstError = errors.pollFirst();
            ViewUtils.scrollToView(scrollView, firstError.getView(),
                    getResources().getDimensionPixelSize(R.dimen.gap_12));
            new Notifier(getActivity()).show(R.string.default_notification_incorrect_information);
        }
        return result;
    }
}
