/*
 * Builds a contact-information form field from a server form description and reads it back. The
 * constructor creates a ContactInfoFormView, turns on the dashboard-email, phone, email and URL
 * sections the description offers, and fills them from any saved data. Each section's check box
 * decides whether it counts. collectErrors needs at least one checked section when the field is
 * required and rejects checked sections with no entries. getValue sends a section's entries only
 * when that section is present and checked, and the one view serves both validation and value
 * reading.
 */
package ad.form;

import android.content.Context;
import android.util.TypedValue;

import com.bikroy.R;

import app.common.ui.ViewUtils;
import app.formview.ContactInfoFormView;

import app.errors.ValidationError;

import java.util.List;
import java.util.Queue;

import se.bratato.api.models.request.property.ContactInfoV2Property;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdFormFieldContactInfoV2;

import resources.StringResources;

public class ContactInfoField implements FormField {

    private final Context context;
    private final ContactInfoFormView view;
    private final String key;
    /**
     * Read only by collectErrors: when true, at least one section must be both present and
     * checked.
     */
    private final boolean required;

    public ContactInfoField(final Context context, final AdFormFieldContactInfoV2 contactInfoFormField) {
        this.context = context;
        key = contactInfoFormField.getKey();
        required = contactInfoFormField.isRequired();
        view = new ContactInfoFormView(context);

        view.getTitleTextView()
                .setText(contactInfoFormField.getLabel());

        // Resolves the theme's colorControlActivated attribute, following references, and hands
        // the result to the dashboard-email and phone sections only; the email and URL sections
        // are not given it.
        final TypedValue typedValue = new TypedValue();
        context.getTheme()
                .resolveAttribute(R.attr.colorControlActivated, typedValue, true);

        // Sections are set up only when the description offers them; collectErrors and getValue
        // treat a null layout as a section that is not offered, so they test each layout for null
        // before reading its check box.
        if (contactInfoFormField.hasDashboardEmails()) {
            view.setDashboardView(contactInfoFormField.getDashboardEmails());
            view.getDashboardEmailLayout()
                    .setTypedValue(typedValue);
            view.getDashboardEmailLayout()
                    .setCategoryId(contactInfoFormField.getCategoryId());
        }

        if (contactInfoFormField.hasPhones()) {
            view.setPhoneView(contactInfoFormField.getPhones());
            view.getPhoneNumbersLayout()
                    .setTypedValue(typedValue);
            view.getPhoneNumbersLayout()
                    .setCategoryId(contactInfoFormField.getCategoryId());
        }

        if (contactInfoFormField.hasEmails()) {
            view.setEmailView(contactInfoFormField.getEmails());
        }

        if (contactInfoFormField.hasUrls()) {
            view.setUrlView(contactInfoFormField.getUrls());
        }

        // Saved entries are appended to their section one by one, in list order; null or empty
        // lists are skipped.
        if (contactInfoFormField.getData() != null) {
            if (contactInfoFormField.getData() != null) {
                final List<String> dashboardEmails = contactInfoFormField.getData()
                        .getDashboardEmails();
                if (dashboardEmails != null && !dashboardEmails.isEmpty()) {
                    for (String item : dashboardEmails) {
                        view.getDashboardEmailLayout()
                                .addElement(item);
                    }
                }
                final List<String> phones = contactInfoFormField.getData()
                        .getPhones();

                if (phones != null && !phones.isEmpty()) {
                    for (String item : phones) {
                        view.getPhoneNumbersLayout()
                                .addElement(item);
                    }
                }
                final List<String> emails = contactInfoFormField.getData()
                        .getEmails();

                if (emails != null && !emails.isEmpty()) {
                    for (String item : emails) {
                        view.getEmailsLayout()
                                .addElement(item);
                    }
                }

                final List<String> urls = contactInfoFormField.getData()
                        .getUrls();

                if (urls != null && !urls.isEmpty()) {
                    for (String item : urls) {
                        view.getUrlsLayout()
                                .addElement(item);
                    }
                }
            }

        }

    }

    @Override
    public void collectErrors(final Queue errors) {
        // Hides the field-level error first so a message from an earlier pass does not stay
        // visible after the input is corrected.
        ViewUtils.setVisible(view.getErrorView(), false);

        // Fires only when every section is absent or unchecked. Example: required, phones offered
        // and checked, all others unchecked, gives no error here even if the phone list is empty;
        // that case is caught by the per-section checks below.
        if (required &&
                ((view.getPhoneNumbersLayout() == null || !view.getPhoneCheckBox()
                        .isChecked()) &&
                        (view.getDashboardEmailLayout() == null || !view.getDashboardCheckBox()
                                .isChecked()) &&
                        (view.getEmailsLayout() == null || !view.getEmailCheckBox()
                                .isChecked()) &&
                        (view.getUrlsLayout() == null || !view.getUrlCheckBox()
                                .isChecked()))) {
            ViewUtils.setVisible(view.getErrorView(), true);
            errors.add(new ValidationError(view, StringResources.getString(R.string.default_notification_incorrect_information)));
        }

        // Each checked section with no entries lets its layout add its own errors and then adds
        // one field-level error, so several empty checked sections each add their own.
        if (view.getDashboardEmailLayout() != null && view.getDashboardCheckBox()
                .isChecked() && view.getDashboardEmailLayout()
                .getElements()
                .isEmpty()) {
            view.getDashboardEmailLayout()
                    .collectErrors(errors);
            errors.add(
                    new ValidationError(view, StringResources.getString(R.string.default_notification_incorrect_information)));
        }

        if (view.getPhoneNumbersLayout() != null && view.getPhoneCheckBox()
                .isChecked() && view.getPhoneNumbersLayout()
                .getElements()
                .isEmpty()) {
            view.getPhoneNumbersLayout()
                    .collectErrors(errors);
            errors.add(
                    new ValidationError(view, StringResources.getString(R.string.default_notification_incorrect_information)));
        }

        if (view.getEmailsLayout() != null && view.getEmailCheckBox()
                .isChecked() && view.getEmailsLayout()
                .getElements()
                .isEmpty()) {
            view.getEmailsLayout()
                    .collectErrors(errors);
            errors.add(
                    new ValidationError(view, StringResources.getString(R.string.default_notification_incorrect_information)));
        }

        if (view.getUrlsLayout() != null && view.getUrlCheckBox()
                .isChecked() && view.getUrlsLayout()
                .getElements()
                .isEmpty()) {
            view.getUrlsLayout()
                    .collectErrors(errors);
            errors.add(
                    new ValidationError(view, StringResources.getString(R.string.default_notification_incorrect_information)));
        }

    }

    @Override
    public void setValueListener(final ValueListener listener) {

    }

    @Override
    public ContactInfoFormView getView() {
        return view;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Builds the property in the order dashboard emails, phones, emails, URLs; an absent or
     * unchecked section is passed as null rather than an empty list, while a checked section
     * passes its entries even when there are none.
     */
    @Override
    public Property getValue() {

        return new ContactInfoV2Property(key, view.getDashboardEmailLayout() == null || !view.getDashboardCheckBox()
                .isChecked() ? null : view.getDashboardEmailLayout()
                .getElements(), view.getPhoneNumbersLayout() == null || !view.getPhoneCheckBox()
                .isChecked() ? null : view.getPhoneNumbersLayout()
                .getElements(), view.getEmailsLayout() == null || !view.getEmailCheckBox()
                .isChecked() ? null : view.getEmailsLayout()
                .getElements(), view.getUrlsLayout() == null || !view.getUrlCheckBox()
                .isChecked() ? null : view.getUrlsLayout()
                .getElements());
    }
}
