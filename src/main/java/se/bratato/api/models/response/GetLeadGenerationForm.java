/*
 * Wraps one lead generation form, with equality and hash code taken from that form alone.
 */
package se.bratato.api.models.response;

public class GetLeadGenerationForm {

    LeadGenerationForm LeadGenerationForm;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof GetLeadGenerationForm)) {
            return false;
        }

        GetLeadGenerationForm getLeadGenerationForm = (GetLeadGenerationForm) o;

        // Two wrappers with null forms are equal, matching hashCode returning 0 for null.
        return LeadGenerationForm != null ? LeadGenerationForm.equals(getLeadGenerationForm.LeadGenerationForm) : getLeadGenerationForm.LeadGenerationForm == null;

    }

    public LeadGenerationForm getLeadGenerationForm() {
        return LeadGenerationForm;
    }

    @Override
    public int hashCode() {
        return LeadGenerationForm != null ? LeadGenerationForm.hashCode() : 0;
    }
}
