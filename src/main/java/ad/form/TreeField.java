/*
 * Drives a pair of linked dropdowns where the choice in the parent list decides the options in the
 * child list. The constructor fills both lists from the form description, applies saved selections
 * and wires listeners. Choosing a parent clears the child and requests a fresh form from the
 * server, whose matching tree field refills the child options; choosing the hint clears and
 * disables the child. Required fields check each list's selection when it loses focus and again in
 * collectErrors, and getValue returns the parent key with the child key when one is chosen.
 */
package ad.form;

import android.content.Context;
import android.view.View;

import com.bikroy.R;

import app.formview.AutoCompletePairView;
import app.validation.SelectionValidator;
import app.validation.Validator;

import autocomplete.AutocompleteField;

import app.errors.ValidationError;

import app.fieldview.BaseFieldView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.TreeProperty;
import se.bratato.api.models.response.AdForm;
import se.bratato.api.models.response.AdFormField;
import se.bratato.api.models.response.AdFormFieldTree;
import se.bratato.api.models.response.EditAdForm;
import se.bratato.api.models.response.PostAdForm;

public class TreeField implements FormField {

    /**
     * Each holds one SelectionValidator only when the field is required and stays empty otherwise;
     * every check that reads them is also guarded by required.
     */
    private final List requiredParentRules = new ArrayList<>();
    private final List requiredChildRules = new ArrayList<>();

    private final boolean required;
    private final String key;
    /**
     * Key under which the child selection is sent; key serves the parent part and the property
     * itself.
     */
    private final String childKey;
    private final AutoCompletePairView view;
    private final BaseFieldView parentView;
    private final BaseFieldView childView;

    public TreeField(
            final Context context, final AdFormFieldTree treeFormField, final int categoryId, final int parentCategoryId, final AdType adType,
            final String adId) {
        key = treeFormField.getKey();
        childKey = treeFormField.getChildKey();
        view = new AutoCompletePairView(context);
        parentView = view.getParentAutoCompleteView();
        childView = view.getChildAutoCompleteView();
        required = treeFormField.isRequired();

        parentView.setContentDescription(key);
        childView.setContentDescription(childKey);

        final StringBuilder parentLabelBuilder = new StringBuilder(treeFormField.getLabel());
        final StringBuilder childLabelBuilder = new StringBuilder(treeFormField.getChildLabel());

        if (required) {
            requiredParentRules.add(new SelectionValidator(context.getString(R.string.error_type_0)));
            requiredChildRules.add(new SelectionValidator(context.getString(R.string.error_type_0)));
        } else {
            parentLabelBuilder.append(" ");
            parentLabelBuilder.append(context.getString(R.string.post_edit_ad_form_optional));
            childLabelBuilder.append(" ");
            childLabelBuilder.append(context.getString(R.string.post_edit_ad_form_optional));
        }

        parentView.setLabel(parentLabelBuilder.toString());

        childView.setLabel(childLabelBuilder.toString());

        // The child list starts disabled; populateChildValues enables it only when child options
        // exist.
        view.setEnableChildView(false);

        populateParentValues(treeFormField);
        populateChildValues(treeFormField);

        if (treeFormField.hasTooltip()) {
            parentView.setTooltip(treeFormField.getTooltip());
        }

        if (treeFormField.hasChildToolTip()) {
            childView.setTooltip(treeFormField.getChildTooltip());
        }

        // Saved selections are applied only after both lists have been given their options.
        if (treeFormField.getData() != null && treeFormField.getData().getValue() != null) {
            ((AutocompleteField)parentView.getView()).setSelected(treeFormField.getData().getValue());
        }

        if (treeFormField.getChildData() != null && treeFormField.getChildData().getValue() != null) {
            ((AutocompleteField)childView.getView()).setSelected(treeFormField.getChildData().getValue());
        }

        // One Consumer shared by both request paths in loadChildOptions; each AdForm that arrives
        // refills the child list through applyFormUpdate.
        final io.reactivex.rxjava3.functions.Consumer formConsumer = adForm -> applyFormUpdate(treeFormField, (AdForm) adForm);

        ((AutocompleteField) parentView.getView()).setOnSelectionChangedListener(
                () -> loadChildOptions(adId, categoryId, parentCategoryId, adType, treeFormField, formConsumer));

        ((AutocompleteField) parentView.getView()).setHintSelectedListener(() -> resetChildSelection());

        ((AutocompleteField) parentView.getView()).setOnFocusChangeListener((view, hasFocus) -> onParentFocusChanged(view, hasFocus));

        ((AutocompleteField) childView.getView()).setOnFocusChangeListener((view, hasFocus) -> onChildFocusChanged(view, hasFocus));
    }

    /**
     * Scans the returned form for the field of type tree with this field's key and feeds its child
     * values into the child list; every other field in the response is ignored.
     */
    private void applyFormUpdate(final AdFormFieldTree treeFormField, final AdForm adForm) {
        for (final AdFormField adFormField : adForm.getFields()) {
            if ("tree".equals(adFormField.getType()) && treeFormField.getKey().equals(adFormField.getKey())) {
                populateChildValues((AdFormFieldTree)adFormField);
            }
        }
    }

    /**
     * Unwraps the ad form from the post-form response so both request paths hand the same AdForm
     * type to the consumer.
     */
    private static AdForm extractPostAdForm(final HttpResponse httpResponse) {
        return httpResponse.getModel(PostAdForm.class).getAdForm();
    }

    /**
     * Edit-form counterpart of extractPostAdForm.
     */
    private static AdForm extractEditAdForm(final HttpResponse httpResponse) {
        return httpResponse.getModel(EditAdForm.class).getAdForm();
    }

    /**
     * Clears the child's text and options first so old children never mix with new ones, then
     * requests a form for the selected parent key. With no adId it asks for a new-ad form by
     * category, parent category, ad type key and field key; with an adId it asks for that ad's
     * edit form. Failures go to ErrorHandler and leave the child list empty.
     */
    private void loadChildOptions(final String adId, final int categoryId, final int parentCategoryId, final AdType adType,
                                  final AdFormFieldTree treeFormField, final io.reactivex.rxjava3.functions.Consumer formConsumer) {
        ((AutocompleteField)childView.getView()).clearText();
        ((AutocompleteField)childView.getView()).clear();

        if (adId == null) {
            ApiWrapper.getPostAdForm(categoryId, parentCategoryId, adType.getKey(), treeFormField.getKey(),
                    ((AutocompleteField)parentView.getView()).getSelectedKey())
                    .map(TreeField::extractPostAdForm)
                    .subscribe(formConsumer, new ErrorHandler());
        } else {
            ApiWrapper.getEditAdForm(adId, treeFormField.getKey(), ((AutocompleteField)parentView.getView()).getSelectedKey())
                    .map(TreeField::extractEditAdForm)
                    .subscribe(formConsumer, new ErrorHandler());
        }
    }

    /**
     * Runs when the parent's hint entry is picked: the child loses its options and text and is
     * disabled again.
     */
    private void resetChildSelection() {
        ((AutocompleteField)childView.getView()).clear();
        ((AutocompleteField)childView.getView()).clearText();
        view.setEnableChildView(false);
    }

    /**
     * When a required parent list loses focus its selection is validated and error mode set; the
     * local queue only counts failures and is not passed anywhere.
     */
    private void onParentFocusChanged(View view, boolean hasFocus) {
        if(required && !hasFocus){
            final Queue<ValidationError> errors = new ArrayDeque<>();

            for (Object rule : requiredParentRules) {
                Validator validator = (Validator)rule;
                if (!validator.validate(parentView)) {
                    errors.add(new ValidationError(parentView, validator.getMessage()));
                }
            }
            parentView.setErrorMode(!errors.isEmpty());
        }
    }

    /**
     * Same focus-loss check as onParentFocusChanged, applied to the child list.
     */
    private void onChildFocusChanged(View view, boolean hasFocus) {
        if(required && !hasFocus) {
            final Queue<ValidationError> errors = new ArrayDeque<>();

            for (Object rule : requiredChildRules) {
                Validator validator = (Validator)rule;
                if (!validator.validate(childView)) {
                    errors.add(new ValidationError(childView, validator.getMessage()));
                }
            }
            childView.setErrorMode(!errors.isEmpty());
        }
    }

    /**
     * Appends child options without clearing, so callers needing a fresh list clear it first, as
     * loadChildOptions does. Without child values the list is left unchanged and its enabled state
     * stays as it was.
     */
    private void populateChildValues(final AdFormFieldTree treeFormField) {
        if (treeFormField.hasChildValues()) {
            view.setEnableChildView(true);
            for (final AdFormFieldTree.Value value : treeFormField.getChildValues()) {
                ((AutocompleteField)childView.getView()).add(value.getKey(), value.getLabel());
            }
        }
    }

    /**
     * Parent options are added only when the description has a non-empty value array.
     */
    private void populateParentValues(final AdFormFieldTree treeFormField) {
        if (treeFormField.getValues() != null && treeFormField.getValues().length > 0) {
            for (final AdFormFieldTree.Value value : treeFormField.getValues()) {
                ((AutocompleteField)parentView.getView()).add(value.getKey(), value.getLabel());
            }
        }
    }

    /**
     * Reports every failing rule rather than the first, so a required field with nothing chosen
     * adds two errors, one for each list.
     */
    @Override
    public void collectErrors(final Queue errors) {
        if (required) {
            for (Object rule : requiredParentRules) {
                Validator validator = (Validator)rule;
                if (!validator.validate(parentView)) {
                    errors.add(new ValidationError(parentView, validator.getMessage()));
                }
            }
            for (Object rule : requiredChildRules) {
                Validator validator = (Validator)rule;
                if (!validator.validate(childView)) {
                    errors.add(new ValidationError(childView, validator.getMessage()));
                }
            }
        }
    }

    @Override
    public void setValueListener(ValueListener listener) {

    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Without a parent selection the whole value is null; with one, the child part is null when no
     * child is chosen. Example: a selected parent and no child gives a TreeProperty with a Parent
     * and a null Child.
     */
    @Override
    public Property getValue() {
        final String parentKey = ((AutocompleteField)parentView.getView()).getSelectedKey();

        if (parentKey != null) {
            final String childKey = ((AutocompleteField)childView.getView()).getSelectedKey();

            return new TreeProperty(key, new TreeProperty.Parent(key, parentKey),
                    childKey != null ? new TreeProperty.Child(this.childKey, childKey) : null);
        }

        return null;
    }

    @Override
    public AutoCompletePairView getView() {
        return view;
    }
}
