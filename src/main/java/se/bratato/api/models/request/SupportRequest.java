/*
 * Carries a name, email and message as an immutable value. equals and hashCode use all three
 * fields in that order, with two nulls compared as equal.
 */
package se.bratato.api.models.request;

public class SupportRequest {

    private final String name;

    private final String email;

    private final String message;

    public SupportRequest(final String name, final String email, final String message) {
        this.name = name;
        this.email = email;
        this.message = message;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof SupportRequest)) return false;
        final SupportRequest that = (SupportRequest) o;
        if (this.name != null ? !this.name.equals(that.name) : that.name != null) return false;
        if (this.email != null ? !this.email.equals(that.email) : that.email != null) return false;
        return this.message != null ? this.message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        // With name and email null and a non-null message, both 31-multiplications act on 0, so
        // the result is just the message's hash.
        int result = (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        result = 31 * result + (this.message != null ? this.message.hashCode() : 0);
        return result;
    }
}
