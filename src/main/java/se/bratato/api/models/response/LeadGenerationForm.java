/*
 * Holds the AdFormField list of a lead generation form, and takes equality and hash from that
 * list. Forms therefore match only when they have equal fields in the same order.
 */
package se.bratato.api.models.response;

import java.util.List;

public class LeadGenerationForm {

    private List<AdFormField> fields;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof LeadGenerationForm)) {
            return false;
        }

        LeadGenerationForm that = (LeadGenerationForm) o;

        return fields != null ? fields.equals(that.fields) : that.fields == null;
    }

    @Override
    public int hashCode() {
        return fields != null ? fields.hashCode() : 0;
    }
}
