/*
 * Turns a job seeker profile response into per-section view models and a completeness score, and
 * rebuilds full profile update requests from them. The constructor runs initialise once, which
 * walks the form's sections in order, attaches field objects and display texts, and fills
 * mSectionMap while adding each completed section's share to mProfileCompleteness. The request
 * builders and getAdFormField then read mSectionMap. Field objects are shared between the form,
 * the sections and callers, so setting a field required in one place shows everywhere. Each
 * request builder starts a fresh request and copies every completed section into it, so sections
 * not being edited are sent unchanged.
 */
package se.bratato.api.models.response;

import app.location.LocationRepository;

import ad.form.FormFieldFactory;

import account.AppSettings;

import app.analytics.WebEngageTracker;
import app.analytics.WebEngageTracker.UserProfileAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.RepeatableProperty;

import app.common.ui.DateUtils;

import text.StringUtils;

public class GetJobSeekerProfile {

    /**
     * Describes one edit a caller wants to send: the target section, whether it is repeatable, the
     * action, the replacement properties, the new image or resume id and the item index.
     */
    public static class RequestSection {

        private String sectionKey;
        private boolean repeatable;
        private RepeatableActionType actionType;
        private List<Property> properties;
        private String resumeId;
        private String imageId;
        /**
         * With the default of -1 no item index matches in updateRepeatableSection, so EDIT or
         * DELETE then leave every existing item in place.
         */
        private int actionOnIndex = -1;

        private String getSectionKey() {
            return sectionKey;
        }

        private boolean isRepeatable() {
            return repeatable;
        }

        public RepeatableActionType getActionType() {
            return actionType;
        }

        public void setActionType(RepeatableActionType actionType) {
            this.actionType = actionType;
        }

        public void setProperties(List<Property> properties) {
            this.properties = properties;
        }

        public List<Property> getProperties() {
            return properties;
        }

        private String getResumeId() {
            return resumeId;
        }

        public void setResumeId(final String resumeId) {
            this.resumeId = resumeId;
        }

        private String getImageId() {
            return imageId;
        }

        public void setImageId(final String imageId) {
            this.imageId = imageId;
        }

        private int getActionOnIndex() {
            return actionOnIndex;
        }

        public void setActionOnIndex(final int actionOnIndex) {
            this.actionOnIndex = actionOnIndex;
        }

        public void setSectionKey(final String sectionKey) {
            this.sectionKey = sectionKey;
        }

        public void setRepeatable(final boolean repeatable) {
            this.repeatable = repeatable;
        }
    }

    /**
     * ADD appends the request's properties as a new item, EDIT replaces the item at actionOnIndex,
     * DELETE drops it, and NON re-sends all items unchanged.
     */
    public enum RepeatableActionType {
        ADD, EDIT, DELETE, NON
    }

    /**
     * View model of one form section built by initialise; completed marks a section that has data.
     */
    public class LocalSection {

        /**
         * Holds only the section's fields whose display text is non-empty.
         */
        private List<FieldTitleDescription> mFieldTitleDescriptions;

        private String sectionTitle;

        private String sectionKey;

        /**
         * These are the form's own field objects, not copies, so marking one required changes it
         * for the whole form.
         */
        private List<AdFormField> fields;

        private List<RepeatableItem> repeatableItems;

        private boolean repeatable;

        private boolean completed;

        private String toolTip;

        private String dataTitle;

        private String dataValue;

        /**
         * Set from the first non-empty field of the "personal" section.
         */
        private FieldTitleDescription name; //only for personalDetails

        /**
         * Set from the second non-empty field of the "personal" section, when there is one.
         */
        private FieldTitleDescription numberOrEmail; //only for personalDetails

        public String getDataTitle() {
            return dataTitle;
        }

        public String getDataValue() {
            return dataValue;
        }

        public List<FieldTitleDescription> getFieldTitleDescriptions() {
            return mFieldTitleDescriptions;
        }

        public List<AdFormField> getFields() {
            return fields;
        }

        public FieldTitleDescription getName() {
            return name;
        }

        public FieldTitleDescription getNumberOrEmail() {
            return numberOrEmail;
        }

        public List<RepeatableItem> getRepeatableItems() {
            return repeatableItems;
        }

        public String getSectionKey() {
            return sectionKey;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public String getToolTip() {
            return toolTip;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isRepeatable() {
            return repeatable;
        }
    }

    /**
     * Pairs a field's label with its display text and its key; the private constructor is still
     * usable by the enclosing class.
     */
    public class FieldTitleDescription {
        private final String title;
        private final String description;
        private final String fieldKey;

        public String getDescription() {
            return description;
        }

        public String getFieldKey() {
            return fieldKey;
        }

        public String getTitle() {
            return title;
        }

        private FieldTitleDescription(final String title, final String description, final String fieldKey) {
            this.title = title;
            this.description = description;
            this.fieldKey = fieldKey;
        }
    }

    /**
     * One entry of a repeatable section; fieldsWithData holds clones of the section's fields
     * filled with that entry's values.
     */
    public class RepeatableItem {

        private List<AdFormField> fieldsWithData;

        /**
         * Summary header, set only for "employment_history" items.
         */
        private FieldTitleDescription mFieldTitleDescription;

        private List<FieldTitleDescription> mFieldTitleDescriptions;

        public FieldTitleDescription getFieldTitleDescription() {
            return mFieldTitleDescription;
        }

        public List<FieldTitleDescription> getFieldTitleDescriptions() {
            return mFieldTitleDescriptions;
        }

        public List<AdFormField> getFieldsWithData() {
            return fieldsWithData;
        }
    }

    /**
     * Insertion order follows the form's section order, which the request builders iterate, so
     * request sections come out in form order.
     */
    private final LinkedHashMap<String, LocalSection> mSectionMap = new LinkedHashMap<>();
    /**
     * Equal share of 100 per section; with 4 sections each completed section adds 25.
     */
    private float mPerProfileScore = 0f;
    private float mProfileCompleteness = 0f;
    private final float TOTAL_SCORE_PROFILE_COMPLETE = 100f;
    private final String DATE_FORMAT_MONTH_NAME = "MMM yyyy";

    private final JobSeekerProfileForm mJobSeekerProfileForm;
    private final JobSeekerProfile mJobSeekerProfile;

    /**
     * Both form and profile must be assigned before initialise, which reads the form.
     */
    public GetJobSeekerProfile(JobSeekerProfileResponse profileResponse) {
        mJobSeekerProfileForm = profileResponse.getJobSeekerProfileForm();
        mJobSeekerProfile = profileResponse.getJobSeekerProfile();
        initialise();
    }

    /**
     * Picks the label and a display text by field type; an unknown type returns null. Money labels
     * get the currency appended, enum values show the label of the matching option or "" when none
     * matches, and locations are looked up by id. Dates are parsed as yyyy-MM-dd; the three
     * employment date keys become month and year, for example "2020-03-15" to "Mar 2020", and
     * other dates become "15 Mar, 2020" under the app locale.
     */
    private FieldTitleDescription getFieldTitleValue(AdFormField aFormField) {

        String title;
        String value;
        switch (aFormField.getType()) {
            case "text": {
                AdFormFieldText adFormFieldText = (AdFormFieldText) aFormField;
                title = adFormFieldText.getLabel();
                value = adFormFieldText.getData().getValue();
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "integer": {
                AdFormFieldInteger adFormFieldInteger = (AdFormFieldInteger) aFormField;
                title = adFormFieldInteger.getLabel();
                value = adFormFieldInteger.getData().getValue() != null ? String.valueOf(adFormFieldInteger.getData().getValue()) : null;
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "money": {
                AdFormFieldMoney adFormFieldMoney = (AdFormFieldMoney) aFormField;
                title = adFormFieldMoney.getLabel() + " ( " + adFormFieldMoney.getData().getCurrency() + " )";
                value = adFormFieldMoney.getData().getAmount() != null ? String.valueOf(adFormFieldMoney.getData().getAmount()) : null;
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "enum": {
                AdFormFieldEnum adFormFieldEnum = (AdFormFieldEnum) aFormField;
                title = adFormFieldEnum.getLabel();

                value = "";
                for (AdFormFieldEnum.Value aValue : adFormFieldEnum.getValues()) {
                    if (aValue.getKey().equals(adFormFieldEnum.getData().getValue())) {
                        value = aValue.getLabel();
                        break;
                    }
                }
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "date": {
                AdFormFieldDate adFormFieldDate = (AdFormFieldDate) aFormField;
                title = adFormFieldDate.getLabel();
                String dataValue = adFormFieldDate.getData().getValue();
                if (adFormFieldDate.getKey().equals("start_date") || adFormFieldDate.getKey().equals("end_date")
                        || adFormFieldDate.getKey().equals("current_start_date")) {
                    value = DateUtils.convertDate("yyyy-MM-dd", DATE_FORMAT_MONTH_NAME, dataValue, AppSettings.INSTANCE.getLocale());
                } else {
                    value = DateUtils.convertDate("yyyy-MM-dd", "d MMM, yyyy", dataValue, AppSettings.INSTANCE.getLocale());
                }
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "location": {
                AdFormFieldLocation adFormFieldLocation = (AdFormFieldLocation) aFormField;
                title = adFormFieldLocation.getLabel();
                value = adFormFieldLocation.getData().getValue() != null
                        ? LocationRepository.INSTANCE.getLocationById(adFormFieldLocation.getData().getValue().intValue()).getName()
                        : null;
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "url": {
                AdFormFieldUrl adFormFieldUrl = (AdFormFieldUrl) aFormField;
                title = adFormFieldUrl.getLabel();
                value = adFormFieldUrl.getData().getValue();
                return new FieldTitleDescription(title, value, aFormField.getKey());
            }
            case "description": {
                AdFormFieldDescription afd = (AdFormFieldDescription) aFormField;
                title = afd.getLabel();
                value = afd.getData().getValue();
                return new FieldTitleDescription(title, value, afd.getKey());
            }
            case "contact_info": {
                AdFormFieldContactInfo adFormFieldContactInfo = (AdFormFieldContactInfo) aFormField;
                title = adFormFieldContactInfo.getLabel();
                value = adFormFieldContactInfo.getData().getValue();
                return new FieldTitleDescription(title, value, adFormFieldContactInfo.getKey());
            }
        }
        return null;
    }

    /**
     * Drops fields of unknown type and fields with empty display text, so an empty result means
     * the fields hold no data; initialise uses that to decide completeness.
     */
    private List<FieldTitleDescription> getFieldTitleValues(List<AdFormField> aFormField) {
        List<FieldTitleDescription> values = new ArrayList<>();
        for (AdFormField formField : aFormField) {
            FieldTitleDescription titleValue = getFieldTitleValue(formField);
            if (titleValue != null && StringUtils.isNotEmpty(titleValue.getDescription())) {
                values.add(titleValue);
            }
        }
        return values;
    }

    /**
     * Converts each field to a request property through FormFieldFactory, skipping fields it
     * returns null for.
     */
    private List<Property> getProperties(List<AdFormField> aFormFields) {
        List<Property> properties = new ArrayList<>();
        for (AdFormField formField : aFormFields) {
            Property property = FormFieldFactory.toProperty(formField);

            if (property != null) {
                properties.add(property);
            }
        }
        return properties;
    }

    /**
     * Returns one section's rows, each row being one item's key/value pairs; null when the form
     * has no repeatable data or no entry with this key.
     */
    private List<List<FormFieldValue>> getSectionData(String sectionKey) {

        if (mJobSeekerProfileForm.getRepeatableSectionsData() == null) {
            return null;
        }

        for (JobSeekerProfileForm.RepeatableSectionsData sectionsData : mJobSeekerProfileForm.getRepeatableSectionsData()) {
            if (sectionsData.getSectionKey().equals(sectionKey)) {
                return sectionsData.getSectionData();
            }
        }
        return null;
    }

    /**
     * Collects the form fields listed for a section in the section's key order; a key with no
     * field is skipped and a key matching several fields adds each. Client-forced keys are set
     * required on the shared field object.
     */
    private List<AdFormField> getSectionFields(List<String> sectionFields, List<AdFormField> adFormFields) {

        List<AdFormField> adFormFieldList = new ArrayList<>();

        for (String field : sectionFields) {
            for (AdFormField adFormField : adFormFields) {
                if (adFormField.getKey().equals(field)) {
                    if (hasClientForceRequiredKey(field)) {
                        adFormField.setRequired(true);
                    }
                    adFormFieldList.add(adFormField);
                }
            }
        }
        return adFormFieldList;
    }

    /**
     * Builds the header of an employment history item: employer as title and "start to end" as
     * text, for example "Mar 2019 to Jan 2021". A missing date leaves "" on that side. Other
     * sections get null.
     */
    private FieldTitleDescription getTitleValueOfRepeatableItem(List<AdFormField> aFormField, String sectionKey) {

        if (sectionKey.equals("employment_history")) {
            String employer = "";
            String startDate = "";
            String endDate = "";

            for (AdFormField formField : aFormField) {
                switch (formField.getKey()) {
                    case "employer_name":
                        employer = getFieldTitleValue(formField).getDescription();
                        break;
                    case "start_date":
                        startDate = getFieldTitleValue(formField).getDescription();
                        break;
                    case "end_date":
                        endDate = getFieldTitleValue(formField).getDescription();
                        break;
                }
            }
            return new FieldTitleDescription(employer, startDate + " to " + endDate, "custom");
        }
        return null;
    }

    /**
     * Keys the client always treats as required, whatever the form says.
     */
    private boolean hasClientForceRequiredKey(final String aKey) {
        switch (aKey) {
            case "birth_date":
            case "experience":
            case "living_in":
            case "current_industry":
            case "gender":
            case "university":
            case "education_level":
            case "current_function":
                return true;
            default:
                return false;
        }
    }

    /**
     * Rebuilds the section map from scratch and scores it. The "personal" section always counts as
     * complete, a repeatable section counts once it has at least one item, and any other section
     * counts once a field has data. After each counted section the truncated running score is sent
     * to WebEngage. Example with 5 sections of 20 each: personal, one repeatable with an item and
     * one filled section give 60.
     */
    private void initialise() {

        mSectionMap.clear();
        List<FieldsSection> sectionList = mJobSeekerProfileForm.getSections();

        mPerProfileScore = (float) TOTAL_SCORE_PROFILE_COMPLETE / sectionList.size();

        for (FieldsSection localSection : sectionList) {
            LocalSection section = new LocalSection();
            section.sectionKey = localSection.getKey();
            section.sectionTitle = localSection.getLabel();
            section.toolTip = localSection.getTooltip();

            section.fields = getSectionFields(localSection.getFields(), mJobSeekerProfileForm.getFields());
            section.mFieldTitleDescriptions = getFieldTitleValues(section.fields);
            section.repeatable = localSection.getRepeatable();

            // The personal section adds its share unconditionally, even with no filled fields.
            if (section.sectionKey.equals("personal")) {

                if (!section.mFieldTitleDescriptions.isEmpty()) {
                    section.name = section.mFieldTitleDescriptions.get(0);
                }

                if (section.mFieldTitleDescriptions.size() > 1) {
                    section.numberOrEmail = section.mFieldTitleDescriptions.get(1);
                }

                mProfileCompleteness += mPerProfileScore;
                section.completed = true;
                WebEngageTracker.setUserIntAttribute(UserProfileAttribute.RESUME_COMPLETENESS, (int) mProfileCompleteness);
            } else if (section.repeatable) {
                section.repeatableItems = new ArrayList<>();

                List<List<FormFieldValue>> sectionData = getSectionData(section.sectionKey);

                if (sectionData != null && !sectionData.isEmpty()) {
                    // Each non-empty row becomes an item: every value is matched by key to a
                    // section field and cloned with that value; values with no matching field are
                    // dropped. An item is still added when none of its values matched.
                    for (List<FormFieldValue> formFieldValueList : sectionData) {
                        if (formFieldValueList != null && !formFieldValueList.isEmpty()) {
                            RepeatableItem repeatableItem = new RepeatableItem();
                            repeatableItem.fieldsWithData = new ArrayList<>();
                            for (FormFieldValue formFieldValue : formFieldValueList) {
                                for (AdFormField adFormField : section.fields) {
                                    if (formFieldValue.getKey().equals(adFormField.getKey())) {
                                        AdFormField newFormField = FormFiledValueFactory.getCloneFormFieldWithData(adFormField, formFieldValue);

                                        if (newFormField != null) {
                                            repeatableItem.fieldsWithData.add(newFormField);
                                        }
                                    }
                                }
                            }
                            repeatableItem.mFieldTitleDescriptions = getFieldTitleValues(repeatableItem.fieldsWithData);

                            // Skipped for an item with no fields, which keeps its header null.
                            if (!repeatableItem.fieldsWithData.isEmpty()) {
                                repeatableItem.mFieldTitleDescription = getTitleValueOfRepeatableItem(repeatableItem.fieldsWithData, section.getSectionKey());
                            }
                            section.repeatableItems.add(repeatableItem);
                        }
                    }
                }

                if (!section.repeatableItems.isEmpty()) {
                    mProfileCompleteness += mPerProfileScore;
                    section.completed = true;
                    WebEngageTracker.setUserIntAttribute(UserProfileAttribute.RESUME_COMPLETENESS, (int) mProfileCompleteness);
                }
            } else {
                if (section.mFieldTitleDescriptions.size() > 0) {
                    section.dataTitle = section.mFieldTitleDescriptions.get(0).title;
                    section.dataValue = section.mFieldTitleDescriptions.get(0).description;

                    // A section whose only filled field is "email" is marked complete but adds no
                    // score; with two filled fields, or one other field, the share is added.
                    if (section.mFieldTitleDescriptions.size() != 1 || !section.mFieldTitleDescriptions.get(0).getFieldKey().equals("email")) {
                        mProfileCompleteness += mPerProfileScore;
                    }
                    section.completed = true;
                    WebEngageTracker.setUserIntAttribute(UserProfileAttribute.RESUME_COMPLETENESS, (int) mProfileCompleteness);
                }
            }
            // A repeated section key replaces the earlier entry, though its score was already
            // counted.
            mSectionMap.put(section.getSectionKey(), section);
        }
    }

    /**
     * Rebuilds the full property list of a repeatable section from its current items,
     * re-serialising each item's cloned fields, and applies the requested action on the way.
     * Example with 3 items: DELETE at index 1 sends items 0 and 2, EDIT at 1 sends item 0, the
     * request's properties and item 2, ADD sends all three plus the new one. An index outside the
     * item range leaves the items unchanged.
     */
    private void updateRepeatableSection(RequestSection requestSection, LocalSection localSection, List<RepeatableProperty> repeatableProperties) {
        final int actionOnIndex = requestSection.getActionOnIndex();
        final RepeatableActionType actionType = requestSection.getActionType();
        final List<RepeatableItem> items = localSection.getRepeatableItems();
        final RepeatableProperty repeatableProperty = new RepeatableProperty();
        repeatableProperty.setSectionKey(localSection.getSectionKey());
        final List<List<Property>> sectionProperties = repeatableProperty.getSectionProperties();
        for (int i = 0; i < items.size(); i++) {
            RepeatableItem item = items.get(i);
            // Skipping deleted item
            if (actionType == RepeatableActionType.DELETE && actionOnIndex == i) {
                continue;
                // Edit item
            } else if (actionType == RepeatableActionType.EDIT && actionOnIndex == i) {
                sectionProperties.add(requestSection.getProperties());
            } else {
                sectionProperties.add(getProperties(item.fieldsWithData));
            }
        }
        // Add new item at end of the list
        if (actionType == RepeatableActionType.ADD) {
            sectionProperties.add(requestSection.getProperties());
        }
        // Leave the section out only when a delete emptied it
        if (actionType != RepeatableActionType.DELETE || sectionProperties.size() != 0) {
            repeatableProperties.add(repeatableProperty);
        }
    }

    /**
     * Returns the fields named as missing attributes, for sections that exist in the map, after
     * marking each required on the shared field object. Each match is inserted at the front, so
     * the result runs in reverse of the scan: attributes a then b give [b, a]. Null or empty input
     * gives an empty list.
     */
    public List<AdFormField> getAdFormField(SimpleAd.Job.MissingJobSeekerAttributes missingJobSeekerAttributes) {
        final List<AdFormField> missingAttributeAds = new ArrayList<>();
        if (missingJobSeekerAttributes != null && missingJobSeekerAttributes.getSections() != null
                && missingJobSeekerAttributes.getSections().size() > 0) {
            for (SimpleAd.Job.MissingJobSeekerAttributesSection missingSections : missingJobSeekerAttributes.getSections()) {
                if (missingSections != null && missingSections.getSection() != null && mSectionMap.get(missingSections.getSection()) != null) {
                    final List<AdFormField> adFormFields = mSectionMap.get(missingSections.getSection()).getFields();
                    for (String attribute : missingSections.getAttributes()) {
                        for (AdFormField aFormField : adFormFields) {
                            if (attribute.equals(aFormField.getKey())) {
                                aFormField.setRequired(true);
                                missingAttributeAds.add(0, aFormField);
                            }
                        }
                    }
                }
            }
        }
        return missingAttributeAds;
    }

    public JobSeekerProfile getJobSeekerProfile() {
        return mJobSeekerProfile;
    }

    /**
     * Uses the section key "UNKNOWN", so unless a section has that key, every completed section is
     * copied unchanged and the profile's own image and resume ids are kept.
     */
    public JobSeekerProfileRequest getJobSeekerRequest() {
        RequestSection requestSection = new RequestSection();
        requestSection.sectionKey = "UNKNOWN";
        return getJobSeekerRequest(requestSection);
    }

    /**
     * Rounds the float sum; two of three sections give 66.67, returned as 67.
     */
    public int getProfileCompleteness() {
        return Math.round(mProfileCompleteness);
    }

    /**
     * Returns the live map, so changes by callers change this object's state.
     */
    public HashMap<String, LocalSection> getSectionMap() {
        return mSectionMap;
    }

    /**
     * The personal section adds exactly one share, so this is true only when at least one more
     * share has been counted.
     */
    public boolean isOnBoardingCompleted() {
        return mProfileCompleteness > mPerProfileScore;
    }

    /**
     * for updating edit details section from profile section
     *
     * @return Return {@link se.bratato.api.models.request.JobSeekerProfileRequest} object
     */
    public JobSeekerProfileRequest getJobSeekerRequest(RequestSection requestSection) {
        // Builds a full request in which the requested section carries the caller's change and
        // every other completed section is re-sent as stored, in map order. The requested section
        // is included even if not completed; whether it is treated as repeatable comes from the
        // request, not the stored section.
        final JobSeekerProfileRequest request = new JobSeekerProfileRequest(new JobSeekerProfileRequest.JobSeekerProfile());
        final JobSeekerProfileRequest.JobSeekerProfile profile = request.getJobSeekerProfile();
        // Expects the profile to have image and resume objects; the ids are then overridden for
        // "personal" and "professional" edits, even with null.
        profile.setImage(mJobSeekerProfile.getImage().getId());
        profile.setResume(mJobSeekerProfile.getResume().getId());
        if (requestSection.getSectionKey().equals("personal")) {
            profile.setImage(requestSection.getImageId());
        } else if (requestSection.getSectionKey().equals("professional")) {
            profile.setResume(requestSection.getResumeId());
        }
        for (Map.Entry<String, LocalSection> sectionEntry : mSectionMap.entrySet()) {
            final LocalSection localSection = sectionEntry.getValue();
            if (localSection.getSectionKey().equals(requestSection.getSectionKey())) {
                profile.getSections().add(localSection.getSectionKey());
                if (requestSection.isRepeatable()) {
                    updateRepeatableSection(requestSection, localSection, profile.getRepeatableProperties());
                    // Checks the whole repeatable list, so the section key is removed only when no
                    // repeatable property was added for any section so far.
                    if (profile.getRepeatableProperties().size() == 0) {
                        profile.getSections().remove(localSection.getSectionKey());
                    }
                } else {
                    // The request's properties list must be set for a non-repeatable edit, since
                    // it is added as is.
                    profile.getProperties().addAll(requestSection.getProperties());
                }
            } else {
                if (localSection.isCompleted()) {
                    profile.getSections().add(localSection.getSectionKey());
                    if (localSection.isRepeatable()) {
                        final RequestSection otherSection = new RequestSection();
                        otherSection.setActionType(RepeatableActionType.NON);
                        updateRepeatableSection(otherSection, localSection, profile.getRepeatableProperties());
                    } else {
                        profile.getProperties().addAll(getProperties(localSection.getFields()));
                    }
                }
            }
        }
        return request;
    }

    /**
     * for building profile request from completed profile sections plus the given properties of missing attributes
     *
     * @return Return {@link JobSeekerProfileRequest} object
     */
    public JobSeekerProfileRequest getJobSeekerRequest(List<Property> properties,
                                                              final SimpleAd.Job.MissingJobSeekerAttributes missingJobSeekerAttributes, final String resumeId) {
        // For each section, takes from properties those whose keys are listed as missing for that
        // section and drops the same keys from a copy of the section's fields. A completed
        // non-repeatable section then sends its remaining stored fields plus the new properties; a
        // completed repeatable section re-sends its items and ignores new properties; an
        // incomplete section is sent only with new properties. Example: stored experience and
        // current_industry, missing experience supplied anew, sends stored current_industry and
        // the new experience.
        final JobSeekerProfileRequest request = new JobSeekerProfileRequest(new JobSeekerProfileRequest.JobSeekerProfile());
        final JobSeekerProfileRequest.JobSeekerProfile profile = request.getJobSeekerProfile();

        for (Map.Entry<String, LocalSection> sectionEntry : mSectionMap.entrySet()) {
            final LocalSection localSection = sectionEntry.getValue();
            final List<Property> localProperty = new ArrayList<>();
            final Set<String> fieldSet = new HashSet<>();

            if (missingJobSeekerAttributes != null && missingJobSeekerAttributes.getSections() != null
                    && missingJobSeekerAttributes.getSections().size() > 0) {
                for (SimpleAd.Job.MissingJobSeekerAttributesSection section : missingJobSeekerAttributes.getSections()) {
                    if (localSection.getSectionKey().equals(section.getSection())) {
                        for (String attr : section.getAttributes()) {
                            for (Property property : properties) {
                                if (attr.equals(property.getKey())) {
                                    localProperty.add(property);
                                    fieldSet.add(property.getKey());
                                }
                            }
                        }
                    }
                }
            }
            // Removing the fields supplied by the given properties to avoid duplication
            final List<AdFormField> localFields = new ArrayList<>(localSection.getFields());
            final Iterator<AdFormField> iterator = localFields.iterator();
            while (iterator.hasNext()) {
                final String key = iterator.next().getKey();
                if (fieldSet.contains(key)) {
                    iterator.remove();
                }
            }

            if (localSection.isCompleted()) {
                profile.getSections().add(localSection.getSectionKey());
                if (localSection.isRepeatable()) {
                    final RequestSection requestSection = new RequestSection();
                    requestSection.setActionType(RepeatableActionType.NON);
                    updateRepeatableSection(requestSection, localSection, profile.getRepeatableProperties());
                } else {
                    profile.getProperties().addAll(getProperties(localFields));
                    profile.getProperties().addAll(localProperty);
                }
            } else if (localProperty.size() > 0) {
                profile.getSections().add(localSection.getSectionKey());
                profile.getProperties().addAll(localProperty);
            }
            // A null resumeId leaves the resume unset in the request.
            if (resumeId != null) {
                profile.setResume(resumeId);
            }
        }
        return request;
    }
}
