package se.bratato.api.models.request;

import java.util.Set;

/**
 * Immutable contact details of phone numbers and an email, plus an optOut flag that is always
 * FALSE.
 */
public class ContactCard {

    private final Set<String> phoneNumbers;

    private final String email;

    /**
     * Initialised to FALSE and final, so every instance has the same value. Including it in equals
     * and hashCode therefore never changes the outcome.
     */
    private final Boolean optOut = Boolean.FALSE;

    public ContactCard(final Set<String> phoneNumbers, final String email) {
        this.phoneNumbers = phoneNumbers;
        this.email = email;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactCard)) return false;
        final ContactCard that = (ContactCard) o;
        // The phone numbers are compared as Sets, so ordering and duplicates in the caller's input
        // play no part.
        if (this.phoneNumbers != null ? !this.phoneNumbers.equals(that.phoneNumbers) : that.phoneNumbers != null) return false;
        if (this.optOut != null ? !this.optOut.equals(that.optOut) : that.optOut != null) return false;
        return this.email != null ? this.email.equals(that.email) : that.email == null;
    }

    @Override
    public int hashCode() {
        int result = this.phoneNumbers != null ? this.phoneNumbers.hashCode() : 0;
        result = 31 * result + (this.optOut != null ? this.optOut.hashCode() : 0);
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        return result;
    }
}
