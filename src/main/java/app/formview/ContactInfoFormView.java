/*
 * Builds a vertical contact-info form from an inflated header layout plus up to four
 * ContactInfoView sections: dashboard emails, emails, phones and URLs. A section exists only after
 * its setter runs. The setter creates the section with the maximum count from the field model,
 * sets its type, labels and hints, and appends it, so sections appear in the order the setters are
 * called. Getters hand the sections, their heading checkboxes and the title and error views to the
 * caller.
 */
package app.formview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bikroy.R;

import app.contactinfo.ContactInfoView;
import resources.StringResources;
import se.bratato.api.models.response.AdFormFieldContactInfoV2;

/**
 * Form view holding the contact info layouts for dashboard emails, emails, phone numbers and URLs.
 */
public class ContactInfoFormView extends LinearLayout {
  /**
   * The four section fields stay null until the matching set…View call, and their getters return
   * null before then.
   */
  private ContactInfoView emailsLayout;
  private ContactInfoView dashboardEmailsLayout;
  private ContactInfoView phoneNumbersLayout;
  private ContactInfoView urlsLayout;
  private final Context context;
  private final TextView errorView;
  private final TextView titleView;


  public ContactInfoFormView(Context context) {
    super(context);
    this.context = context;
    setOrientation(LinearLayout.VERTICAL);

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Attaching to this view (third argument true) puts the header layout first, above any section
    // added later.
    View contactInfoView = layoutInflater.inflate(R.layout.contact_info_v2_view, this, true);
    titleView = contactInfoView.findViewById(R.id.dashboard_view_title);
    errorView = contactInfoView.findViewById(R.id.dashboard_view_error);
  }

  /**
   * Reads through dashboardEmailsLayout, so setDashboardView must run first or this throws
   * NullPointerException.
   */
  public AppCompatCheckBox getDashboardCheckBox() {
    return dashboardEmailsLayout.getHeadingCheckBox();
  }

  public ContactInfoView getDashboardEmailLayout() {
    return dashboardEmailsLayout;
  }

  public AppCompatCheckBox getEmailCheckBox() {
    return emailsLayout.getHeadingCheckBox();
  }

  public ContactInfoView getEmailsLayout() {
    return emailsLayout;
  }

  public View getErrorView() {
    return errorView;
  }

  public AppCompatCheckBox getPhoneCheckBox() {
    return phoneNumbersLayout.getHeadingCheckBox();
  }

  public ContactInfoView getPhoneNumbersLayout() {
    return phoneNumbersLayout;
  }

  public TextView getTitleTextView() {
    return titleView;
  }

  public AppCompatCheckBox getUrlCheckBox() {
    return urlsLayout.getHeadingCheckBox();
  }

  public ContactInfoView getUrlsLayout() {
    return urlsLayout;
  }

  /**
   * Each call builds a fresh section and appends it; calling twice leaves both on screen while the
   * field refers only to the newest.
   */
  public void setDashboardView(AdFormFieldContactInfoV2.DashboardEmails fieldContactInfoDashboardEmails) {
    AdFormFieldContactInfoV2.DashboardEmails d = fieldContactInfoDashboardEmails;
    // Uses a null attribute set and a zero default style, and passes the field model's maximum
    // count as the last constructor argument.
    dashboardEmailsLayout = new ContactInfoView(context, null, 0, d.getMaximumCount());
    dashboardEmailsLayout.setEmailType()
        .setHeadingText(d.getLabel())
        .setTooltip(d.getTooltip())
        .setItemHint(StringResources.getString(R.string.email_hint))
        .setTitle(StringResources.getString(R.string.contact_card_email))
        .setAddButtonText(StringResources.getString(R.string.contact_card_add_another_email))
        .setVerifyErrorText(StringResources.getString(R.string.error_email_not_valid));

    addView(dashboardEmailsLayout);
  }

  /**
   * Uses the same email hint, title, add-button text and validation error text as the dashboard
   * section, but takes its label and tooltip from the Emails model.
   */
  public void setEmailView(AdFormFieldContactInfoV2.Emails fieldContactInfoEmails) {
    AdFormFieldContactInfoV2.Emails e = fieldContactInfoEmails;
    emailsLayout = new ContactInfoView(context, null, 0, e.getMaximumCount());
    emailsLayout.setEmailType()
        .setHeadingText(e.getLabel())
        .setTooltip(e.getTooltip())
        .setItemHint(StringResources.getString(R.string.email_hint))
        .setTitle(StringResources.getString(R.string.contact_card_email))
        .setAddButtonText(StringResources.getString(R.string.contact_card_add_another_email))
        .setVerifyErrorText(StringResources.getString(R.string.error_email_not_valid));
    addView(emailsLayout);
  }

  /**
   * Unlike the other three sections, the phone section gets no tooltip and no verify error text.
   */
  public void setPhoneView(AdFormFieldContactInfoV2.Phones fieldContactInfoPhones) {
    AdFormFieldContactInfoV2.Phones p = fieldContactInfoPhones;
    phoneNumbersLayout = new ContactInfoView(context, null, 0, p.getMaximumCount());
    phoneNumbersLayout.setPhoneType()
        .setHeadingText(p.getLabel())
        .setItemHint(StringResources.getString(R.string.verify_phone_number_add_phone_number))
        .setTitle(StringResources.getString(R.string.contact_card_phone_numbers))
        .setAddButtonText(StringResources.getString(R.string.contact_card_add_another_phone_number));
    addView(phoneNumbersLayout);

  }

  public void setUrlView(AdFormFieldContactInfoV2.Urls fieldContactInfoUrls) {
    AdFormFieldContactInfoV2.Urls u = fieldContactInfoUrls;
    urlsLayout = new ContactInfoView(context, null, 0, u.getMaximumCount());
    // URL entries use the generic error_type_9 string as their validation message.
    urlsLayout.setUrlType()
        .setHeadingText(u.getLabel())
        .setTooltip(u.getTooltip())
        .setItemHint(StringResources.getString(R.string.url_hint))
        .setTitle(StringResources.getString(R.string.contact_card_urls))
        .setAddButtonText(StringResources.getString(R.string.contact_card_add_another_url))
        .setVerifyErrorText(StringResources.getString(R.string.error_type_9));
    addView(urlsLayout);
  }
}
