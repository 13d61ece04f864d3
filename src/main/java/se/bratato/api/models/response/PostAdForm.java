/*
 * Wraps one AdForm. equals and hashCode follow that AdForm: two nulls count as equal, and a null
 * hashes to 0.
 */
package se.bratato.api.models.response;

public class PostAdForm {

    private AdForm adForm;

    public AdForm getAdForm() {
        return adForm;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PostAdForm)) {
            return false;
        }

        PostAdForm that = (PostAdForm) other;

        return adForm != null ? adForm.equals(that.adForm) : that.adForm == null;
    }

    @Override public int hashCode() {
        return adForm != null ? adForm.hashCode() : 0;
    }
}
