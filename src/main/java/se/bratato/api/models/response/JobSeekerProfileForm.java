/*
 * Models the job seeker profile form: its AdFormField list, its FieldsSection layout, and the data
 * for repeatable sections.
 */
package se.bratato.api.models.response;

import java.util.List;

public class JobSeekerProfileForm {
    private List<AdFormField> fields;
    private List<RepeatableSectionsData> repeatableSectionsData;
    private List<FieldsSection> sections;

    public List<AdFormField> getFields() {
        return fields;
    }

    public List<RepeatableSectionsData> getRepeatableSectionsData() {
        return repeatableSectionsData;
    }

    public List<FieldsSection> getSections() {
        return sections;
    }

    public static class RepeatableSectionsData {
        /**
         * Nested lists, where each inner list is a separate group of FormFieldValues for the
         * section named by sectionKey.
         */
        private List<List<FormFieldValue>> sectionData;
        private String sectionKey;

        public List<List<FormFieldValue>> getSectionData() {
            return sectionData;
        }

        public String getSectionKey() {
            return sectionKey;
        }
    }
}
