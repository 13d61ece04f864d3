/*
 * Lets a user send a reply about an ad: the ad is passed in as a JSON bundle, the form's four
 * fields are checked, and a reply request is sent with the name, message, email and phone.
 * onCreate fills the header texts, builds one TextValidation per field into inputValidators and
 * wires the send button. The button calls validateInputs, which depends on that list being built
 * first. On success it shows a sending notice, fires the request and closes the activity at once,
 * so the request's result is reported only through notifications and analytics.
 */
package se.bratato.activity.addetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bikroy.R;
import com.bugsnag.android.Bugsnag;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.phrase.Phrase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.category.CategoryRegistry;
import io.reactivex.rxjava3.functions.Action;
import text.StringUtils;
import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.activity.StaySafeActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.Reply;
import se.bratato.api.models.request.SendReply;
import se.bratato.api.models.response.SimpleAd;
import json.JsonUtils;
import se.bratato.notification.Notifier;
import toast.MessageColor;
import resources.StringResources;
import se.bratato.util.ViewHelper;
import app.errors.ValidationError;
import form.FormField;
import form.TextValidation;
import app.validation.ValidatorFactory;
import se.bratato.widget.BetterTextView;
import se.bratato.widget.LoadingButton;

/**
 * The ad comes from the intent extra; the fields are filled once in onCreate and read later by the
 * click handler and validateInputs.
 */
public class AdReplyActivity extends BaseActivity {

    private ScrollView scrollView;

    private List<FormField> inputValidators;
    private SimpleAd ad;

    /**
     * Packs the ad into a Bundle under the key "BUNDLE_NAME", which onCreate reads back with the
     * same key, so the two must stay in step.
     */
    public static void start(Activity ctx, SimpleAd ad) {
        Intent intent = new Intent(ctx, AdReplyActivity.class);
        intent.putExtra("BUNDLE_NAME", JsonUtils.toBundle(ad));
        ctx.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("AdReply");
        WebEngageTracker.trackScreen("AdReply");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.send_email_title);
        setContentView(R.layout.activity_ad_reply);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        Bundle adBundle = getIntent().getBundleExtra("BUNDLE_NAME");

        // Rebuilds the ad that start packed; all later header texts, analytics and the request
        // itself read from this object.
        ad = JsonUtils.fromBundle(adBundle, SimpleAd.class);
        Bugsnag.leaveBreadcrumb("AdReply");

        ((TextView) findViewById(R.id.ad_reply_title)).setText(Phrase.from(getString(R.string.title_send_email_to))
                .put("name", ad.getContactCard().getName()).format());
        ((BetterTextView) findViewById(R.id.ad_reply_ad_title)).setText(ad.getTitle());

        TextInputLayout nameInputLayout = (TextInputLayout) findViewById(R.id.ad_reply_name_input_layout);
        TextInputLayout phoneInputLayout = (TextInputLayout) findViewById(R.id.ad_reply_phone_input_layout);
        TextInputLayout emailInputLayout = (TextInputLayout) findViewById(R.id.ad_reply_email_input_layout);
        TextInputLayout replyInputLayout = (TextInputLayout) findViewById(R.id.ad_reply_message_input_layout);
        LoadingButton sendButton = (LoadingButton) findViewById(R.id.ad_reply_send);

        // Inserts the market name into the stay-safe title.
        ((TextView) findViewById(R.id.ad_reply_stay_safe_title))
                .setText(StringResources
                        .format(R.string.stay_safe_title, "market", getString(R.string.market)));

        // Only ads without buy-now get the non-buy-now safety text; buy-now ads keep the message
        // set in the layout.
        if (!ad.getFeatures().isBuyNow()) {
            ((TextView) findViewById(R.id.ad_reply_stay_safe_message)).setText(R.string.stay_safe_main_text_non_buy_now);
        }

        findViewById(R.id.ad_reply_stay_safe_more_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(StaySafeActivity.newIntent(AdReplyActivity.this));
            }
        });

        // Capacity 4 matches the four fields added below, in the order name, phone, email, reply;
        // this order decides which error validateInputs scrolls to.
        inputValidators = new ArrayList<>(4);
        ValidatorFactory.TextInputValidators nameRules = ValidatorFactory.layoutValidators(nameInputLayout);
        // The name must hold at least 1 character and at most 40.
        inputValidators.add(new TextValidation(nameInputLayout,
                nameRules.minLengthValidator(1), nameRules.minLengthWithoutCount(1), nameRules.maxLengthValidator(40)));
        ValidatorFactory.TextInputValidators phoneRules = ValidatorFactory.layoutValidators(phoneInputLayout);
        // Phone and email are each checked against the other's layout through bothEmptyValidator,
        // and each also gets its own format rule.
        inputValidators.add(new TextValidation(phoneInputLayout,
                phoneRules.bothEmptyValidator(emailInputLayout), phoneRules.localPhoneSwapValidator()));
        ValidatorFactory.TextInputValidators emailRules = ValidatorFactory.layoutValidators(emailInputLayout);
        inputValidators.add(new TextValidation(emailInputLayout,
                emailRules.bothEmptyValidator(phoneInputLayout), emailRules.emailAddressValidator()));
        ValidatorFactory.TextInputValidators replyRules = ValidatorFactory.layoutValidators(replyInputLayout);
        // The message allows up to 5000 characters, against 40 for the name.
        inputValidators.add(new TextValidation(replyInputLayout,
                replyRules.minLengthValidator(1), replyRules.minLengthWithoutCount(1), replyRules.maxLengthValidator(5000)));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackTap("AdReply", "Send", "Add Id", ad.getId());

                if (validateInputs()) {
                    // Empty email or phone text becomes null, so an omitted contact goes into the
                    // Reply as null rather than "". These two values are not trimmed, unlike the
                    // message and the name.
                    String endUserEmail = StringUtils.emptyToNull(emailInputLayout.getEditText().getText().toString());

                    String endUserPhone = StringUtils.emptyToNull(phoneInputLayout.getEditText().getText().toString());
                    // Trimming removes surrounding spaces from what is sent, e.g. "  hello  "
                    // becomes "hello".
                    String message = replyInputLayout.getEditText().getText().toString().trim();
                    String senderName = nameInputLayout.getEditText().getText().toString().trim();

                    Reply reply = new Reply(senderName, message, endUserEmail, endUserPhone);
                    SendReply sendReply = new SendReply(reply);

                    String sendingMessage = StringResources.format(R.string.send_email_notification_sending,
                            "poster_name",
                            ad.getContactCard().getName());
                    // The notice uses the application context rather than this activity, which is
                    // finished right after the request is issued.
                    new Notifier(BratatoApplication.appContext, MessageColor.BLUE)
                            .show(sendingMessage);

                    ApiWrapper.sendAdReply(ad.getId(), sendReply)
                            .subscribe(new Action() {
                                @Override
                                public void run() {
                                    // Success is tracked with the ad's vertical, looked up from
                                    // its category id, and is also reported to the Adjust tracker.
                                    final String category = CategoryRegistry.INSTANCE.getVerticalFor(ad.getCategory().getId());
                                    AnalyticsTracker.trackSuccess("AdReply", "Send", category, ad.getId());

                                    new AdjustTracker(BratatoApplication.appContext)
                                            .trackEvent(AdjustTracker.AdEvent.AD_REPLY_SUCCESSFUL_SEND);
                                }
                            }, new ErrorHandler() {
                                @Override
                                protected void onCode(int code) {
                                    // Codes 0 and 426 are left to the base ErrorHandler; every
                                    // other code shows the generic send-failed notice instead.
                                    switch (code) {
                                        case 0:
                                        case 426:
                                            super.onCode(code);
                                            break;
                                        default:
                                            String errorMessage = StringResources.getString(R.string.send_email_notification_error);
                                            new Notifier(BratatoApplication.appContext)
                                                    .show(errorMessage);
                                    }
                                }
                            });

                    // Runs right after subscribing, without waiting for the request, so the screen
                    // closes whether the send later succeeds or fails.
                    finish();
                }
            }
        });
    }

    /**
     * Returns true only when none of the four fields reports an error. Every field is asked, so
     * all errors are collected rather than stopping at the first. When there are errors it scrolls
     * to the one at the head of the deque and shows one general notice.
     */
    private boolean validateInputs() {
        ArrayDeque<ValidationError> errors = new ArrayDeque<>();
        boolean isValid = true;

        for (FormField input : inputValidators) {
            input.collectErrors(errors);
        }

        if (!errors.isEmpty()) {
            isValid = false;
            // Scroll to the first invalid field.
            ValidationError error = errors.pollFirst();
            // Scrolls so the failing field's view is visible, using the gap_12 dimension as the
            // offset.
            ViewHelper.scrollToView(scrollView,
                    error.getView(),
                    getResources().getDimensionPixelSize(R.dimen.gap_12));

            new Notifier(getContext())
                    .showResource(R.string.default_notification_incorrect_information);
        }

        return isValid;
    }
}
