/*
 * Request body carrying one phone number string. Two bodies are equal only when the strings match
 * exactly, so differently formatted forms of the same number differ.
 */
package se.bratato.api.models.request;

public class Phone {

    private final String phone;

    public Phone(final String phone) {
        this.phone = phone;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Phone)) return false;
        final Phone that = (Phone) o;
        return this.phone != null ? this.phone.equals(that.phone) : that.phone == null;
    }

    @Override
    public int hashCode() {
        // The hash is the string's hash, or 0 for null, matching equals.
        int result = (this.phone != null ? this.phone.hashCode() : 0);
        return result;
    }
}
