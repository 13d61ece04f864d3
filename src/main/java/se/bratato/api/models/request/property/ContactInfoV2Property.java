/*
 * Represents a contact info property with a key and four string lists: dashboard emails, phones,
 * emails and urls. equals and hashCode cover the key and all four lists, and hashCode starts from
 * the hash of the fixed type string.
 */
package se.bratato.api.models.request.property;

import java.util.List;

public final class ContactInfoV2Property implements Property {

    private final String type = "contact_info_v2";

    private final String key;

    private final List<String> dashboardEmails;

    private final List<String> phones;

    private final List<String> emails;

    private final List<String> urls;

    /**
     * The lists are stored as passed, without copying, so a later change to a caller's list also
     * changes this object's equality and hash.
     */
    public ContactInfoV2Property(String key, List<String> dashboardEmails, List<String> phones, List<String> emails, List<String> urls) {
        this.key = key;
        this.dashboardEmails = dashboardEmails;
        this.phones = phones;
        this.emails = emails;
        this.urls = urls;
    }

    @Override
    public boolean equals(Object property) {
        if (this == property) return true;
        if (!(property instanceof ContactInfoV2Property)) return false;
        ContactInfoV2Property other = (ContactInfoV2Property) property;
        if (key != null ? !key.equals(other.key) : other.key != null)
            return false;
        // A null list and an empty list are not equal here, and list order matters: phones [x, y]
        // and [y, x] make two properties unequal.
        if (dashboardEmails != null ? !dashboardEmails.equals(other.dashboardEmails) : other.dashboardEmails != null)
            return false;
        if (phones != null ? !phones.equals(other.phones) : other.phones != null)
            return false;
        if (emails != null ? !emails.equals(other.emails) : other.emails != null)
            return false;
        return urls != null ? urls.equals(other.urls) : other.urls == null;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Returns the stored list itself, so a caller who changes it also changes this property.
     */
    public List<String> getDashboardEmails() {
        return dashboardEmails;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (dashboardEmails != null ? dashboardEmails.hashCode() : 0);
        result = 31 * result + (phones != null ? phones.hashCode() : 0);
        result = 31 * result + (emails != null ? emails.hashCode() : 0);
        result = 31 * result + (urls != null ? urls.hashCode() : 0);
        return result;
    }
}
