/*
 * Builds a copy of an ad form field with a submitted value filled in. The single static method
 * first checks that the field and the value report the same type string. It then takes the branch
 * for that string, clones the field and copies the value's data onto the clone. A type mismatch,
 * an unlisted type or a failed clone yields null.
 */
package se.bratato.api.models.response;

public class FormFiledValueFactory {

    /**
     * The private constructor keeps the class static-only, so it is never instantiated.
     */
    private FormFiledValueFactory() {
        /* do nothing */
    }

    /**
     * A null result means no field was built. For example, a "year" field with a "year" value
     * returns a year clone that carries the value's data. A "year" field with a "text" value
     * returns null at the first check.
     */
    public static AdFormField getCloneFormFieldWithData(AdFormField field, FormFieldValue fieldValue) {
        // Calls equals on the field's type, so a null field type throws NullPointerException. A
        // null value type against a non-null field type just returns null.
        if (!field.getType().equals(fieldValue.getType())) {
            return null;
        }

        try {
            // Each case casts both arguments to the classes for its type string. An object whose
            // class does not fit its reported type throws ClassCastException, which the catch
            // below does not handle.
            switch (field.getType()) {
                case "text":
                    // setData is called on the clone, not on the passed-in field. The same
                    // clone-then-set pattern repeats in every case below.
                    AdFormFieldText mClonedText = ((AdFormFieldText) field).clone();
                    mClonedText.setData(((FormFieldTextValue) fieldValue).getData());
                    return mClonedText;

                case "enum" :
                    AdFormFieldEnum mClonedEnum = ((AdFormFieldEnum) field).clone();
                    mClonedEnum.setData(((FormFieldEnumValue) fieldValue).getData());
                    return mClonedEnum;

                case "year":
                    AdFormFieldYear mClonedYear = ((AdFormFieldYear) field).clone();
                    mClonedYear.setData(((FormFieldYearValue) fieldValue).getData());
                    return mClonedYear;

                case "multi":
                    AdFormFieldMulti mClonedMulti = ((AdFormFieldMulti) field).clone();
                    mClonedMulti.setData(((FormFieldMultiValue) fieldValue).getData());
                    return mClonedMulti;

                case "title":
                    AdFormFieldTitle mClonedTitle = ((AdFormFieldTitle) field).clone();
                    mClonedTitle.setData(((FormFieldTitleValue) fieldValue).getData());
                    return mClonedTitle;

                case "url":
                    AdFormFieldUrl mClonedUrl = ((AdFormFieldUrl) field).clone();
                    mClonedUrl.setData(((FormFieldUrlValue) fieldValue).getData());
                    return mClonedUrl;

                case "size":
                    AdFormFieldSize mClonedSize = ((AdFormFieldSize) field).clone();
                    mClonedSize.setData(((FormFieldSizeValue) fieldValue).getData());
                    return mClonedSize;

                case "integer":
                    AdFormFieldInteger mClonedInteger = ((AdFormFieldInteger) field).clone();
                    mClonedInteger.setData(((FormFieldIntegerValue) fieldValue).getData());
                    return mClonedInteger;

                case "money":
                    AdFormFieldMoney mClonedMoney = ((AdFormFieldMoney) field).clone();
                    mClonedMoney.setData(((FormFieldMoneyValue) fieldValue).getData());
                    return mClonedMoney;

                case "date":
                    AdFormFieldDate mClonedDate = ((AdFormFieldDate) field).clone();
                    mClonedDate.setData(((FormFieldDateValue) fieldValue).getData());
                    return mClonedDate;

                case "description":
                    AdFormFieldDescription mClonedDescription = ((AdFormFieldDescription) field).clone();
                    mClonedDescription.setData(((FormFieldDescriptionValue) fieldValue).getData());
                    return mClonedDescription;

                case "measurement":
                    AdFormFieldMeasurement mClonedMeasurement = ((AdFormFieldMeasurement) field).clone();
                    mClonedMeasurement.setData(((FormFieldMeasurementValue) fieldValue).getData());
                    return mClonedMeasurement;

                case "location":
                    AdFormFieldLocation mClonedLocation = ((AdFormFieldLocation) field).clone();
                    mClonedLocation.setData(((FormFieldLocationValue) fieldValue).getData());
                    return mClonedLocation;

                case "contact_info":
                    AdFormFieldContactInfo mClonedContactInfo = ((AdFormFieldContactInfo) field).clone();
                    mClonedContactInfo.setData(((FormFieldContactInfoValue) fieldValue).getData());
                    return mClonedContactInfo;

                case "contact_info_v2":
                    AdFormFieldContactInfoV2 mClonedContactInfoV2 = ((AdFormFieldContactInfoV2) field).clone();
                    mClonedContactInfoV2.setData(((FormFieldContactInfoV2Value) fieldValue).getData());
                    return mClonedContactInfoV2;

                case "money_range":
                  AdFromFieldMoneyRange mClonedMoneyRange = ((AdFromFieldMoneyRange) field).clone();
                  mClonedMoneyRange.setData(((FormFieldMoneyRangeValue) fieldValue).getData());
                  return mClonedMoneyRange;

            }
        } catch (CloneNotSupportedException e) {
            // A refused clone is reported the same way as a type mismatch, so callers cannot tell
            // the two apart.
            return null;
        }

        // Reached when both type strings match but equal none of the listed cases.
        return null;
    }
}
