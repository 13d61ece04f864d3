/*
 * Shows a form for reporting an ad and sends the report to the backend. start packs the ad into
 * the intent as a Bundle, and onCreate unpacks it and derives the theme flavor from its category.
 * onCreate then builds three validated fields: a reason picker filled from Report.Reason, an email
 * prefilled for logged-in users, and a message. The send button validates all fields, builds a
 * Report from the trimmed inputs and posts it. Success tracks the event and finishes the screen,
 * and the error path finishes it as well.
 */
package se.bratato.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.android.material.textfield.TextInputLayout;

import account.AccountManager;

import app.analytics.Analytics2;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.ThemeHelper;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import app.validation.ValidatorFactory;

import app.errors.ValidationError;

import json.JsonUtils;

import form.FormField;
import form.MultiViewValidation;
import form.TextValidation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.Report;
import se.bratato.api.models.request.ReportAd;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.IconicTextView;
import se.bratato.widget.fieldview.MultiViewFieldView;
import se.bratato.widget.multiview.MultiView;

import toast.MessageColor;
import toast.Toaster;

/**
 * View containing a Form for reporting ads to the backend
 * endpoint.
 *
 * It is created simply by calling the static 'start' method
 * of this class supplying a calling activity and starting
 * {@link #start(android.app.Activity, se.bratato.api.models.response.SimpleAd)}
 * for starting this activity.
 *
 */
public class ReportAdActivity extends BaseActivity {

    /**
     * The ad travels under the "BUNDLE_NAME" key, and onCreate reads it back with the same
     * literal, so both must change together.
     */
    public static void start(Activity context, SimpleAd simpleAd) {
        Intent intent = new Intent(context, ReportAdActivity.class);
        intent.putExtra("BUNDLE_NAME", JsonUtils.toBundle(simpleAd));
        context.startActivity(intent);
    }

    // A scroll view that will be scrolled to focus errors
    private ScrollView scrollView;
    /**
     * Stays DEFAULT until onCreate has parsed the ad's category, and getTheme reads it each time
     * the theme is requested.
     */
    private ThemeHelper.ThemeKind flavor = ThemeHelper.ThemeKind.DEFAULT;

    /**
     * Each field adds its errors to one shared deque. Only the head of the deque is scrolled to
     * and shown, next to a generic toast. Returns true only when no field added any error.
     */
    private boolean validateFields(List<FormField> fields) {
        Deque<ValidationError> errors = new ArrayDeque<>();
        for (FormField field : fields) {
            field.collectErrors(errors);
        }

        if (!errors.isEmpty()) {
            ValidationError error = errors.pollFirst();
            ViewUtils.showError(
                    scrollView,
                    error.getMessage(),
                    getResources().getDimensionPixelSize(R.dimen.gap_12)
            );
            Toaster toaster = new Toaster(BratatoApplication.appContext);
            toaster.show(R.string.default_notification_incorrect_information);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        // Layers the flavor's style over the base theme, with force set to true so it overrides
        // existing attributes, using whatever flavor holds at that moment.
        theme.applyStyle(ThemeHelper.getThemeResId(flavor), true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SimpleAd simpleAd =
                JsonUtils.fromBundle(
                        getIntent().getBundleExtra("BUNDLE_NAME"),
                        SimpleAd.class);
        // Set before super.onCreate, so any theme lookup from that call onward uses the ad's
        // category flavor instead of DEFAULT.
        flavor = ThemeHelper.parseThemeKind(simpleAd.getCategory().getId());
        super.onCreate(savedInstanceState);
        Bugsnag.leaveBreadcrumb("AdReport");
        setContentView(R.layout.activity_report_ad);

        scrollView = findViewById(R.id.report_scroll);

        BetterTextView adSummary = findViewById(R.id.report_title_description);
        adSummary.setText(simpleAd.getTitle());

        // -- Building the form ---------------------------------------------------------

        MultiViewFieldView reasonField = findViewById(R.id.report_multifield_reason);
        MultiView reasonInput = (MultiView) reasonField.getView();

        // Adds one option per Report.Reason constant, keyed by its key. onClick maps the selected
        // key back with valueOf after upper-casing it, so each key must match its constant name
        // apart from case; for example, a key "abc" resolves to constant ABC.
        for (Report.Reason reason : Report.Reason.values()) {
            reasonInput.addOption(reason.getKey(), getString(reason.getStringId()));
        }

        TextInputLayout emailField = findViewById(R.id.report_edittext_email_input_layout);
        TextInputLayout messageField = findViewById(R.id.report_edittext_message_input_layout);

        AccountManager accountManager = AccountManager.INSTANCE;
        // Only logged-in users get a prefilled email, and it is still editable and validated like
        // typed input.
        if (accountManager.isLoggedIn()) {
            emailField.getEditText().setText(accountManager.getLogin().getEmail());
        }

        // The order of this list is the order in which validateFields checks the fields.
        List<FormField> fields = new ArrayList<>(3);
        fields.add(new MultiViewValidation(
                reasonField,
                ValidatorFactory.enumValidators(reasonField).build()));

        ValidatorFactory.TextInputValidators emailValidators =
                ValidatorFactory.layoutValidators(emailField);
        fields.add(new TextValidation(
                emailField,
                emailValidators.emailValidator(),
                emailValidators.emailAddressValidator()));

        ValidatorFactory.TextInputValidators messageValidators =
                ValidatorFactory.layoutValidators(messageField);
        // The message must have at least 10 characters and at most 2000.
        fields.add(new TextValidation(
                messageField,
                messageValidators.minLengthWithoutCount(10),
                messageValidators.minLengthValidator(10),
                messageValidators.maxLengthValidator(2000)
        ));

        // -- Sending the form

        IconicTextView sendAd = findViewById(R.id.report_button_send);
        sendAd.setOnClickListener(new View.OnClickListener() {

            // Reached only from the request's success callback. It reports the same reason key to
            // both trackers and then closes the screen.
            private void trackAndFinish(String reason, SimpleAd simpleAd) {
                AnalyticsTracker.trackSuccess(
                        "AdReport",
                        "Send",
                        "Reason",
                        reason
                );

                Bundle payload = new Bundle();
                payload.putString("item_id", simpleAd.getId());
                payload.putString("account_id", AccountManager.INSTANCE.getAccountId());
                payload.putString("report_reason", reason);
                Analytics2.Companion.trackEvent("report_ad", simpleAd.getCategory().getId(), simpleAd.getLocation().getId(), payload);

                finish();
            }

            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackTap(
                        "AdReport",
                        "Send"
                );

                // Nothing is read or sent while any field fails validation.
                if (!validateFields(fields)) {
                    return;
                }
                MultiView reasonInput = (MultiView) reasonField.getView();
                // Trimmed here and upper-cased below to find the matching Report.Reason constant.
                final String reason = reasonInput.getSelectedKey().trim();
                final String email = emailField.getEditText().getText().toString().trim();
                final String message = messageField.getEditText().getText().toString().trim();

                Report report = new Report(Report.Reason.valueOf(
                        reason.toUpperCase()),
                        email,
                        message
                );
                ReportAd reportAd = new ReportAd(report);

                // The blue toast tells the user the report is on its way before the request
                // completes.
                Toaster toaster = new Toaster(BratatoApplication.appContext, MessageColor.BLUE);
                toaster.show(R.string.ad_report_notification_reporting);

                ApiWrapper.sendAdReport(simpleAd.getId(), reportAd).subscribe(
                        () -> {
                            trackAndFinish(reason, simpleAd);
                        }, new ErrorHandler() {
                            @Override
                            protected void onCode(int code) {
                                // Only codes 0 and 426 reach the base handler. Other codes show
                                // nothing from here, and the screen closes in every case.
                                if (code == 0 || code == 426) {
                                    super.onCode(code);
                                }
                                finish();
                            }
                        }
                );
            }
        });

        // Jobs categories switch both the toolbar and the send button to blue styling.
        if (flavor == ThemeHelper.ThemeKind.JOBS) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));

            sendAd.setBackgroundResource(R.drawable.bg_button_bottom_segment_blue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView("AdReport");
        WebEngageTracker.trackScreen("AdReport");
    }
}
