/*
 * Response holding an Ad and an AdForm, compared by both fields with null matching null.
 */
package se.bratato.api.models.response;

public class EditAdForm {

    private Ad ad;

    private AdForm adForm;

    public Ad getAd() {
        return ad;
    }

    public AdForm getAdForm() {
        return adForm;
    }

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EditAdForm)) {
            return false;
        }

        EditAdForm that = (EditAdForm) other;

        // A null ad equals only a null ad.
        if (ad != null ? !ad.equals(that.ad) : that.ad != null) {
            return false;
        }
        return adForm != null ? adForm.equals(that.adForm) : that.adForm == null;
    }

    @Override public int hashCode() {
        // The ad is folded first, then the form with multiplier 31, and null adds 0.
        int result = ad != null ? ad.hashCode() : 0;
        result = 31 * result + (adForm != null ? adForm.hashCode() : 0);
        return result;
    }
}
