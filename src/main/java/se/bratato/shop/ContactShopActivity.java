/*
 * A form screen that sends a message to a shop. onCreate reads the shop id and name from the
 * extras set by start, shows the name in the header, and builds one TextValidation per input into
 * the validators list. The send button runs validateForm over that list. Only if every field
 * passes does it build a SendMessage request, show a "sending" toast, fire the contactShop call
 * and finish the activity without waiting for the result. Failures surface later as a toast from
 * the error handler.
 */
package se.bratato.shop;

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

import app.analytics.AnalyticsTracker;
import app.common.ui.ViewUtils;
import app.validation.ValidatorFactory;

import app.errors.ValidationError;
import form.FormField;
import form.TextValidation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import text.StringUtils;

import se.bratato.BratatoApplication;
import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.SendMessage;

import toast.MessageColor;
import toast.Toaster;

import resources.StringResources;

public class ContactShopActivity extends BaseActivity {

  /**
   * Holds the form fields in the order name, phone, email, message; that order decides which error
   * validateForm reports first.
   */
  private List validators;
  private ScrollView scrollView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bugsnag.leaveBreadcrumb("ContactShop");

    setTitle(R.string.contact_shop_actionbar_title);
    setContentView(R.layout.activity_contact_shop);
    scrollView = findViewById(R.id.scrollview);

    // These keys must match the ones written by start.
    String shopId = getIntent().getStringExtra("EXTRA_SHOP_ID");
    String shopName = getIntent().getStringExtra("EXTRA_SHOP_NAME");

    ((TextView) findViewById(R.id.contact_shop_title)).setText(
        Phrase.from(getString(R.string.contact_shop_title)).put("shop_name", shopName).format());

    TextInputLayout nameLayout = findViewById(R.id.contact_shop_name_layout);
    TextInputLayout phoneLayout = findViewById(R.id.contact_shop_phone_layout);
    TextInputLayout emailLayout = findViewById(R.id.contact_shop_email_layout);
    TextInputLayout messageLayout = findViewById(R.id.contact_shop_message_layout);

    validators = new ArrayList(4);
    ValidatorFactory.TextInputValidators nameValidators = ValidatorFactory.layoutValidators(nameLayout);
    // The name is required and must be 1 to 40 characters long.
    validators.add(
        new TextValidation(nameLayout, nameValidators.minLengthWithoutCount(1), nameValidators.minLengthValidator(1),
            nameValidators.maxLengthValidator(40)));

    ValidatorFactory.TextInputValidators phoneValidators = ValidatorFactory.layoutValidators(phoneLayout);
    validators.add(
        new TextValidation(phoneLayout, phoneValidators.bothEmptyValidator(phoneLayout)));

    ValidatorFactory.TextInputValidators emailValidators = ValidatorFactory.layoutValidators(emailLayout);
    // Email gets the same bothEmpty check as phone, plus an email-address format check.
    validators.add(
        new TextValidation(emailLayout, emailValidators.bothEmptyValidator(emailLayout),
            emailValidators.emailAddressValidator()));

    ValidatorFactory.TextInputValidators messageValidators = ValidatorFactory.layoutValidators(messageLayout);
    // The message is required and may be up to 5000 characters long.
    validators.add(
        new TextValidation(messageLayout, messageValidators.minLengthWithoutCount(1),
            messageValidators.minLengthValidator(1),
            messageValidators.maxLengthValidator(5000)));

    findViewById(R.id.contact_shop_send).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticsTracker.trackTap("ContactShop", "Send", "Shop Id", shopId);
        // If validation fails, no request is sent and the screen stays open with the first error
        // shown.
        if (validateForm()) {
          // Email and phone go through StringUtils.normalize, while name and message are only
          // trimmed.
          String email = StringUtils.normalize(emailLayout.getEditText().getText().toString());
          String phone = StringUtils.normalize(phoneLayout.getEditText().getText().toString());

          SendMessage request =
              new SendMessage(new SendMessage.Message(nameLayout.getEditText().getText().toString().trim(),
                  messageLayout.getEditText().getText().toString().trim(),
                  email,
                  phone));

          new Toaster(BratatoApplication.appContext, MessageColor.BLUE)
              .show(StringResources.format(R.string.contact_shop_notification_sending, "shop_name", shopName));

          // The success callback does nothing. The application context is used for toasts because
          // this activity has already finished by the time the call completes.
          ApiWrapper.contactShop(shopId, request)
              .subscribe(() -> { }, new ErrorHandler() {
                @Override
                protected void onCode(int code) {
                  // Codes 0 and 426 fall through to the base ErrorHandler handling, and any other
                  // code shows the generic contact-shop error toast.
                  if (code != 0 && code != 426) {
                    new Toaster(BratatoApplication.appContext)
                        .show(StringResources.get(R.string.contact_shop_notification_error));
                  } else {
                    super.onCode(code);
                  }
                }
              });

          finish();
        }
      }
    });
  }

  private boolean validateForm() {
    ArrayDeque<ValidationError> errors = new ArrayDeque<>();
    // Each field appends its own errors to the shared deque, so the first entry comes from the
    // earliest failing field.
    for (FormField field : (List<FormField>) validators) {
      field.collectErrors(errors);
    }

    if (!errors.isEmpty()) {
      // Only the first error's message is shown, together with the gap_12 pixel size, followed by
      // a general "incorrect information" toast.
      ViewUtils.showError(scrollView, errors.pollFirst().getMessage(), getResources().getDimensionPixelSize(R.dimen.gap_12));
      new Toaster(BratatoApplication.appContext).showResource(R.string.default_notification_incorrect_information);
      return false;
    }

    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsTracker.trackPageView("ContactShop");
  }

  /**
   * Puts in the shop id and name extras that onCreate reads back; the name is used in the header
   * and the sending toast.
   */
  public static void start(Activity activity, String shopId, String shopName) {
    Intent intent = new Intent(activity, ContactShopActivity.class);
    intent.putExtra("EXTRA_SHOP_ID", shopId);
    intent.putExtra("EXTRA_SHOP_NAME", shopName);
    activity.startActivity(intent);
  }

}
