/*
 * Turns server ad-form field descriptions into input field objects, and turns a field's stored
 * data back into request properties. createFromForm first flattens the form's sections into an
 * ordered list in which each section title is followed by the fields it names. createFields then
 * maps each entry to a field class by its type string and passes AdParams values to the
 * measurement, tree and contact_info fields. toProperty uses the same type strings without
 * building any view: it creates the property from the field's data, or returns null when that data
 * is absent. All methods are static.
 */
package ad.form;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import se.bratato.api.models.request.property.ContactInfoProperty;
import se.bratato.api.models.request.property.DateProperty;
import se.bratato.api.models.request.property.DescriptionProperty;
import se.bratato.api.models.request.property.EnumProperty;
import se.bratato.api.models.request.property.IntegerProperty;
import se.bratato.api.models.request.property.LocationProperty;
import se.bratato.api.models.request.property.MeasurementProperty;
import se.bratato.api.models.request.property.MoneyProperty;
import se.bratato.api.models.request.property.MoneyRangeProperty;
import se.bratato.api.models.request.property.MultiProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.SizeProperty;
import se.bratato.api.models.request.property.TextProperty;
import se.bratato.api.models.request.property.TitleProperty;
import se.bratato.api.models.request.property.TreeProperty;
import se.bratato.api.models.request.property.UrlProperty;
import se.bratato.api.models.request.property.YearProperty;
import se.bratato.api.models.response.AdForm;
import se.bratato.api.models.response.AdFormField;
import se.bratato.api.models.response.AdFormFieldContactInfo;
import se.bratato.api.models.response.AdFormFieldContactInfoV2;
import se.bratato.api.models.response.AdFormFieldDate;
import se.bratato.api.models.response.AdFormFieldDescription;
import se.bratato.api.models.response.AdFormFieldEnum;
import se.bratato.api.models.response.AdFormFieldInteger;
import se.bratato.api.models.response.AdFormFieldLocation;
import se.bratato.api.models.response.AdFormFieldMeasurement;
import se.bratato.api.models.response.AdFormFieldMoney;
import se.bratato.api.models.response.AdFormFieldMulti;
import se.bratato.api.models.response.AdFormFieldSectionTitle;
import se.bratato.api.models.response.AdFormFieldSize;
import se.bratato.api.models.response.AdFormFieldText;
import se.bratato.api.models.response.AdFormFieldTitle;
import se.bratato.api.models.response.AdFormFieldTree;
import se.bratato.api.models.response.AdFormFieldUrl;
import se.bratato.api.models.response.AdFormFieldYear;
import se.bratato.api.models.response.AdFromFieldMoneyRange;
import se.bratato.api.models.response.FieldsSection;

/**
 * Creates the field views for the fields of an ad form.
 */
public abstract class FormFieldFactory {

    /**
     * Uses a newly constructed AdParams, so the measurement, tree and contact_info fields get the
     * values a new AdParams holds rather than values supplied by the caller.
     */
    public static List create(List fields, Context context) {
        AdParams params = new AdParams();
        return createFields(fields, context, params);
    }

    /**
     * Create a list of fields, only if they are not null
     */
    public static List createFields(List fields, Context context, AdParams params) {
        // Field objects are added in input order; skipped entries leave no gap.
        List formFields = new ArrayList<>();

        for (AdFormField field : (List<AdFormField>) fields) {
            // Null entries and entries without a type are skipped instead of stopping the whole
            // list.
            if (field == null || field.getType() == null) {
                continue;
            }

            // Every kept field has its category id set to params.getMinValue() before its field
            // object is built.
            field.setCategoryId(params.getMinValue());
            // A type string that matches no case adds nothing, so the output can be shorter than
            // the input list.
            switch (field.getType()) {
                case "measurement":
                    formFields.add(new MeasurementField(context, (AdFormFieldMeasurement) field, params.getFeatured()));
                    break;
                case "description":
                    formFields.add(new DescriptionField(context, (AdFormFieldDescription) field));
                    break;
                case "money_range":
                    formFields.add(new MoneyRangeField(context, (AdFromFieldMoneyRange) field));
                    break;
                case "section_title":
                    formFields.add(new SectionTitleField(context, (AdFormFieldSectionTitle) field));
                    break;
                // The v2 contact type maps to ContactInfoField, a separate class from the
                // ContactInfoFormField used for "contact_info" below.
                case "contact_info_v2":
                    formFields.add(new ContactInfoField(context, (AdFormFieldContactInfoV2) field));
                    break;
                case "url":
                    formFields.add(new UrlField(context, (AdFormFieldUrl) field));
                    break;
                case "date":
                    formFields.add(new DateField(context, (AdFormFieldDate) field));
                    break;
                case "enum":
                    // The widget depends on the option count: 3 or fewer gives RadioEnumField, 4
                    // to 15 gives MultiViewEnumField, and more than 15 or a null values array
                    // gives EnumSearchField. For example, 10 options fail the first test and pass
                    // the second.
                    if (((AdFormFieldEnum) field).getValues() != null && ((AdFormFieldEnum) field).getValues().length <= 3) {
                        formFields.add(new RadioEnumField(context, (AdFormFieldEnum) field));
                    } else if (((AdFormFieldEnum) field).getValues() != null && ((AdFormFieldEnum) field).getValues().length <= 15) {
                        formFields.add(new MultiViewEnumField(context, (AdFormFieldEnum) field));
                    } else {
                        formFields.add(new EnumSearchField(context, (AdFormFieldEnum) field));
                    }
                    break;
                case "size":
                    formFields.add(new SizeField(context, (AdFormFieldSize) field));
                    break;
                case "text":
                    formFields.add(new TextFormField(context, (AdFormFieldText) field));
                    break;
                case "tree":
                    // Only the tree field receives the min value, max value, type and title from
                    // params.
                    formFields.add(new TreeField(context, (AdFormFieldTree) field, params.getMinValue(), params.getMaxValue(), params.getType(), params.getTitle()));
                    break;
                case "year":
                    formFields.add(new YearField(context, (AdFormFieldYear) field));
                    break;
                case "money":
                    formFields.add(new MoneyField(context, (AdFormFieldMoney) field));
                    break;
                case "multi":
                    formFields.add(new MultiField(context, (AdFormFieldMulti) field));
                    break;
                case "title":
                    formFields.add(new TitleFormField(context, (AdFormFieldTitle) field));
                    break;
                case "contact_info":
                    // params.getUrgent() is passed as enforceLocalPhone, which limits the contact
                    // field to local phone numbers and changes its error message.
                    formFields.add(new ContactInfoFormField(context, (AdFormFieldContactInfo) field, params.getUrgent()));
                    break;
                case "location":
                    formFields.add(new LocationField(context, (AdFormFieldLocation) field));
                    break;
                case "integer":
                    formFields.add(new IntegerField(context, (AdFormFieldInteger) field));
                    break;
            }
        }
        return formFields;
    }

    public static List createFromForm(AdForm form, Context context, AdParams params) {
        // Section order decides field order; when the form has no sections, its fields pass
        // through in their original order.
        List insertedFields = insertSections(form.getFields(), form.getSections());
        return createFields(insertedFields, context, params);
    }

    /**
     * Factory method to get the {@link se.bratato.api.models.request.property.Property}
     * data from an {@link AdFormField}, or null if the field contains no data.
     */
    public static Property toProperty(AdFormField field) {
        // Each case returns a property only when its key data is non-null, otherwise it breaks to
        // the final null. "section_title", "contact_info_v2" and unknown types have no case here
        // and also return null.
        String type = field.getType();
        switch (type) {
            case "measurement":
                // getData() is dereferenced directly, so this path needs a non-null data object;
                // only the inner value is null-checked.
                AdFormFieldMeasurement.Data fieldMeasurementData = ((AdFormFieldMeasurement) field).getData();
                if (fieldMeasurementData.getValue() != null) {
                    return new MeasurementProperty(field.getKey(), fieldMeasurementData.getValue(), fieldMeasurementData.getUnit());
                }
                break;
            case "description":
                AdFormFieldDescription.Data fieldDescriptionData = ((AdFormFieldDescription) field).getData();
                if (fieldDescriptionData.getValue() != null) {
                    return new DescriptionProperty(field.getKey(), fieldDescriptionData.getValue());
                }
                break;
            case "money_range":
                AdFromFieldMoneyRange.Data fieldMoneyRangeData = ((AdFromFieldMoneyRange) field).getData();
                // Both floor and ceiling must be present; a range with only one bound returns
                // null.
                if (fieldMoneyRangeData.getFloor() != null && fieldMoneyRangeData.getCeiling() != null) {
                    return new MoneyRangeProperty(field.getKey(), fieldMoneyRangeData.getFloor(), fieldMoneyRangeData.getCeiling(), fieldMoneyRangeData.getCurrency(), fieldMoneyRangeData.getUnit());
                }
                break;
            case "url":
                AdFormFieldUrl.Data fieldUrlData = ((AdFormFieldUrl) field).getData();
                if (fieldUrlData.getValue() != null) {
                    return new UrlProperty(field.getKey(), fieldUrlData.getValue());
                }
                break;
            case "date":
                AdFormFieldDate.Data fieldDateData = ((AdFormFieldDate) field).getData();
                if (fieldDateData.getValue() != null) {
                    return new DateProperty(field.getKey(), fieldDateData.getValue());
                }
                break;
            case "enum":
                AdFormFieldEnum.Data fieldEnumData = ((AdFormFieldEnum) field).getData();
                if (fieldEnumData.getValue() != null) {
                    return new EnumProperty(field.getKey(), fieldEnumData.getValue());
                }
                break;
            case "size":
                AdFormFieldSize.Data fieldSizeData = ((AdFormFieldSize) field).getData();
                if (fieldSizeData.getValue() != null) {
                    return new SizeProperty(field.getKey(), fieldSizeData.getValue(), fieldSizeData.getUnit());
                }
                break;
            case "text":
                AdFormFieldText.Data fieldTextData = ((AdFormFieldText) field).getData();
                if (fieldTextData.getValue() != null) {
                    return new TextProperty(field.getKey(), fieldTextData.getValue());
                }
                break;
            case "tree":
                AdFormFieldTree fieldTree = (AdFormFieldTree) field;
                // Needs both parent and child data. The property is keyed by the parent key and
                // holds a parent and a child, each built from its own key and value.
                if (fieldTree.getData() != null && fieldTree.getChildData() != null) {
                    TreeProperty.Parent parent = new TreeProperty.Parent(fieldTree.getKey(), fieldTree.getData().getValue());
                    TreeProperty.Child child = new TreeProperty.Child(fieldTree.getChildKey(), fieldTree.getChildData().getValue());
                    return new TreeProperty(fieldTree.getKey(), parent, child);
                }
                break;
            case "year":
                AdFormFieldYear.Data fieldYearData = ((AdFormFieldYear) field).getData();
                if (fieldYearData.getValue() != null) {
                    return new YearProperty(field.getKey(), fieldYearData.getValue());
                }
                break;
            case "money":
                AdFormFieldMoney.Data fieldMoneyData = ((AdFormFieldMoney) field).getData();
                // Only the amount is checked; currency, unit, negotiable, discount and mrp are
                // passed through as they are, including nulls.
                if (fieldMoneyData.getAmount() != null) {
                    return new MoneyProperty(field.getKey(), fieldMoneyData.getAmount(), fieldMoneyData.getCurrency(), fieldMoneyData.getUnit(), fieldMoneyData.getNegotiable(), fieldMoneyData.getDiscount(), fieldMoneyData.getMrp());
                }
                break;
            case "multi":
                AdFormFieldMulti.Data fieldMultiData = ((AdFormFieldMulti) field).getData();
                if (fieldMultiData.getValue() != null) {
                    // Copying the values into a HashSet drops duplicates and does not keep their
                    // order; for example, values a, b, a become the set {a, b}.
                    return new MultiProperty(field.getKey(), new HashSet(Arrays.asList(fieldMultiData.getValue())));
                }
                break;
            case "title":
                AdFormFieldTitle.Data fieldTitleData = ((AdFormFieldTitle) field).getData();
                if (fieldTitleData.getValue() != null) {
                    return new TitleProperty(field.getKey(), fieldTitleData.getValue());
                }
                break;
            case "contact_info":
                AdFormFieldContactInfo.Data fieldContactInfoData = ((AdFormFieldContactInfo) field).getData();
                if (fieldContactInfoData.getValue() != null) {
                    return new ContactInfoProperty(field.getKey(), fieldContactInfoData.getValue());
                }
                break;
            case "location":
                AdFormFieldLocation.Data fieldLocation = ((AdFormFieldLocation) field).getData();
                if (fieldLocation.getValue() != null) {
                    return new LocationProperty(field.getKey(), fieldLocation.getValue());
                }
                break;
            case "integer":
                AdFormFieldInteger.Data fieldInteger = ((AdFormFieldInteger) field).getData();
                if (fieldInteger.getValue() != null) {
                    return new IntegerProperty(field.getKey(), fieldInteger.getValue());
                }
                break;

        }
        return null;
    }

    /**
     * For each section, adds a new section-title field carrying the section's key, label and
     * tooltip, then the fields whose keys the section lists, in the section's key order. For
     * example, a section listing price and title, with fields title, price and phone, yields the
     * section title, price and title; phone appears in no section and is left out.
     */
    private static List insertSections(List fields, List sections) {
        if (sections == null) {
            return fields;
        }

        List fieldsWithSections = new ArrayList<>();
        for (FieldsSection section : (List<FieldsSection>) sections) {
            AdFormFieldSectionTitle title = new AdFormFieldSectionTitle();
            title.setKey(section.getKey());
            title.setLabel(section.getLabel());
            title.setTooltip(section.getTooltip());

            fieldsWithSections.add(title);

            // Every field whose key matches is added, so a field named in no section is dropped
            // and a key listed in two sections appears twice.
            for (String key : section.getFields()) {
                for (AdFormField field : (List<AdFormField>) fields) {
                    // Null entries cannot match a key and are passed over.
                    if (field == null) {
                        continue;
                    }

                    if (field.getKey().equals(key)) {
                        fieldsWithSections.add(field);
                    }
                }
            }
        }
        return fieldsWithSections;
    }
}
