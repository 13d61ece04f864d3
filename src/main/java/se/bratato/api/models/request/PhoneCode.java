/*
 * Request body pairing a phone number with a code; equality and hash cover both strings.
 */
package se.bratato.api.models.request;

public class PhoneCode {

    private final String phone;

    private final String code;

    public PhoneCode(final String phone, final String code) {
        this.phone = phone;
        this.code = code;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PhoneCode)) return false;
        final PhoneCode that = (PhoneCode) o;
        // Both fields must match, and a null field equals only another null.
        if (this.phone != null ? !this.phone.equals(that.phone) : that.phone != null) return false;
        return this.code != null ? this.code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        // The standard 31-based mix of the two string hashes, with null counting as 0; order
        // matters, so swapping the phone and the code values changes the hash.
        int result = (this.phone != null ? this.phone.hashCode() : 0);
        result = 31 * result + (this.code != null ? this.code.hashCode() : 0);
        return result;
    }
}
