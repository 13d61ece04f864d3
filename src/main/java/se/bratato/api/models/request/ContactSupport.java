/*
 * Wraps one SupportRequest as a request body. Equality and hashing delegate to that object, with
 * null equal only to null.
 */
package se.bratato.api.models.request;

public class ContactSupport {

    private final SupportRequest supportRequest;

    public ContactSupport(final SupportRequest supportRequest) {
        this.supportRequest = supportRequest;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactSupport)) return false;
        final ContactSupport that = (ContactSupport) o;
        return this.supportRequest != null ? this.supportRequest.equals(that.supportRequest) : that.supportRequest == null;
    }

    @Override
    public int hashCode() {
        return this.supportRequest != null ? this.supportRequest.hashCode() : 0;
    }
}
