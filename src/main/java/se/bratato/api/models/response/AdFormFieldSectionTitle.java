/*
 * Form field whose getType always returns "section_title", overriding the inherited method.
 */
package se.bratato.api.models.response;

public class AdFormFieldSectionTitle extends AdFormField {

    @Override
    public String getType() {
        return "section_title";
    }
}
