/*
 * Opens in one of two modes chosen by its intent. With an ad id, it fetches the edit form and
 * takes category, location and type from the existing ad. With a category id, it fetches the post
 * form for that category, for the stored or default location, and for the ad type key. With
 * neither, it forwards to the category chooser and closes. The loaded form becomes FormField views
 * in one container. submit first collects their errors, then their Property values into an Ad that
 * AccountManager posts or edits. Every request goes into one CompositeDisposable that onDestroy
 * clears, and results are observed on the main thread.
 */
package se.bratato.activity.postedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bikroy.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import account.AccountManager;
import ad.form.AdParams;
import ad.form.FormField;
import ad.form.FormFieldFactory;
import app.category.CategoryRegistry;
import app.errors.ValidationError;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.AdType;
import se.bratato.api.models.request.Ad;
import se.bratato.api.models.request.PostAd;
import se.bratato.api.models.request.property.LocationProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.AdForm;
import se.bratato.api.models.response.EditAdForm;
import se.bratato.api.models.response.PostAdForm;
import se.bratato.dialog.PostConfirmedAdConfirmationDialog;
import se.bratato.mvvm.view.activity.PostAdCategoryActivity;
import se.bratato.widget.LoadingButton;
import toast.Toaster;

/**
 * The post and edit ad form of the categories that are not on the step-by-step form: all fields of the
 * category's form on one page, built by {@link FormFieldFactory}, and a button that posts or edits the ad.
 */
public class PostEditAdActivity extends BaseActivity {

    private static final String EXTRA_CATEGORY_ID = "CategoryId";
    private static final String EXTRA_AD_TYPE_KEY = "adTypeKey";
    private static final String EXTRA_AD_ID = "adId";

    LoadingButton submitButton;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<FormField> fields = new ArrayList<>();
    private LinearLayout fieldsContainer;
    private ProgressBar progressBar;
    /**
     * A random id created in onCreate and sent with the post or edit request and to the
     * confirmation dialog.
     */
    private String formId;
    private String adId;
    private int categoryId;
    /**
     * Stays 0 when the account has neither a stored nor a default location; the post form is then
     * requested with 0.
     */
    private int locationId;
    private AdType adType;
    /**
     * The response of the post or edit request; showSuccess reads it to decide whether to show the
     * confirmation dialog.
     */
    private se.bratato.api.models.response.PostAd postedAd;

    /**
     * Post mode. A null or unknown adTypeKey falls back to FOR_SALE in onCreate.
     */
    public static Intent createIntent(Context context, int categoryId, String adTypeKey) {
        Intent intent = new Intent(context, PostEditAdActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_AD_TYPE_KEY, adTypeKey);
        return intent;
    }

    /**
     * Edit mode: only the ad id is carried, and category, location and type come from the loaded
     * ad.
     */
    public static Intent createIntent(Context context, String adId) {
        Intent intent = new Intent(context, PostEditAdActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        return intent;
    }

    public static Intent createIntent(Activity activity) {
        return createPostIntent(activity);
    }

    /**
     * An intent with no extras: onCreate sees no ad id and category 0, and forwards to the
     * category screen.
     */
    public static Intent createPostIntent(Context context) {
        return new Intent(context, PostEditAdActivity.class);
    }

    public static Intent newIntent(Context context, String adId) {
        return createIntent(context, adId);
    }

    public static Intent newIntentForAd(Context context, String adId) {
        return createIntent(context, adId);
    }

    /**
     * Uses the registry's ad type for the category, or FOR_SALE when the registry returns null.
     */
    public static Intent newIntentForCategory(Context context, int categoryId) {
        AdType type = CategoryRegistry.INSTANCE.getAdTypeById(categoryId);
        return createIntent(context, categoryId, (type != null ? type : AdType.FOR_SALE).getKey());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        adId = intent.getStringExtra(EXTRA_AD_ID);
        // 0 is the "no category" value tested next, so a category id of 0 cannot open post mode.
        categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        if (adId == null && categoryId == 0) {
            // No category chosen yet: the category screen chooses the form
            startActivity(PostAdCategoryActivity.createIntent(this));
            finish();
            return;
        }
        setContentView(R.layout.activity_post_edit_ad);
        fieldsContainer = findViewById(R.id.postEditAdFields);
        progressBar = findViewById(R.id.postEditAdProgress);
        submitButton = findViewById(R.id.postEditAdSubmit);
        // Edit mode and post mode differ only in this label and in which request loadForm and
        // submit make.
        submitButton.setTextResource(adId != null ? R.string.my_resume_done : R.string.post_ad);
        submitButton.setOnClickListener(view -> submit());
        findViewById(R.id.postEditAdClose).setOnClickListener(view -> finish());

        // Seeded with elapsed realtime; every onCreate makes a new id, so a recreated activity
        // sends a different one.
        formId = String.valueOf(new Random(SystemClock.elapsedRealtime()).nextInt());
        String adTypeKey = intent.getStringExtra(EXTRA_AD_TYPE_KEY);
        // Falls back to FOR_SALE below when the key is missing or getAdType returns null.
        adType = adTypeKey != null ? AdType.getAdType(adTypeKey) : null;
        if (adType == null) {
            adType = AdType.FOR_SALE;
        }
        // The account's stored location takes precedence over its default location. The value is
        // used for the post form request and as the fallback location on submit.
        Integer storedLocation = AccountManager.INSTANCE.getLocationId();
        if (storedLocation != null) {
            locationId = storedLocation;
        } else if (AccountManager.INSTANCE.getDefaultLocation() != null) {
            locationId = AccountManager.INSTANCE.getDefaultLocation().getId();
        }
        loadForm();
    }

    private void loadForm() {
        // The spinner stays visible and the button stays busy until showForm runs; failures go to
        // PostEditAdLoadErrorHandler.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setLoading(true);
        if (adId != null) {
            // Edit mode: the response is read as a whole EditAdForm, because onEditFormLoaded
            // needs the ad's own values before it builds the fields.
            disposables.add(ApiWrapper.getEditAdForm(adId)
                    .map(response -> ((HttpResponse) response).getModel(EditAdForm.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEditFormLoaded, new PostEditAdLoadErrorHandler(this)));
        } else {
            // Post mode: only the AdForm part of the response is kept, and AdParams carry
            // category, location and type for building the fields.
            disposables.add(ApiWrapper.getPostAdForm(categoryId, locationId, adType.getKey())
                    .map(response -> ((HttpResponse) response).getModel(PostAdForm.class).getAdForm())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(form -> showForm(form, new AdParams(categoryId, locationId, adType)),
                            new PostEditAdLoadErrorHandler(this)));
        }
    }

    /**
     * Replaces the category, location and type with the ad's values and keeps the earlier value
     * for any part the ad lacks; submit later sends these fields.
     */
    private void onEditFormLoaded(EditAdForm editAdForm) {
        se.bratato.api.models.response.Ad ad = editAdForm.getAd();
        if (ad != null) {
            if (ad.getCategory() != null && ad.getCategory().getId() != null) {
                categoryId = ad.getCategory().getId();
            }
            if (ad.getLocation() != null) {
                locationId = ad.getLocation().getId();
            }
            if (ad.getType() != null) {
                adType = ad.getType();
            }
        }
        showForm(editAdForm.getAdForm(), new AdParams(adId, categoryId));
    }

    /**
     * Clears earlier fields and views first, so loading again does not duplicate them. A null form
     * or a null field list leaves an empty page with the button enabled.
     */
    private void showForm(AdForm form, AdParams params) {
        progressBar.setVisibility(View.GONE);
        submitButton.setLoading(false);
        fields.clear();
        fieldsContainer.removeAllViews();
        if (form == null || form.getFields() == null) {
            return;
        }
        // createFromForm yields untyped elements, and each is cast to FormField, kept for submit,
        // and added as a view in form order.
        for (Object field : FormFieldFactory.createFromForm(form, this, params)) {
            FormField formField = (FormField) field;
            fields.add(formField);
            fieldsContainer.addView(formField.getView());
        }
    }

    private void submit() {
        // Every field adds its errors to the deque. Only the head is shown and focused, and
        // nothing is sent while any error exists.
        ArrayDeque<ValidationError> errors = new ArrayDeque<>();
        for (FormField field : fields) {
            field.collectErrors(errors);
        }
        if (!errors.isEmpty()) {
            ValidationError first = errors.peek();
            new Toaster(this).show(first.getMessage());
            if (first.getView() != null) {
                first.getView().requestFocus();
            }
            return;
        }

        List<Property> properties = new ArrayList<>();
        // Starts from the activity's location. Each LocationProperty with a non-null value
        // overrides it, so when several fields give one, the last in field order wins.
        Integer location = locationId;
        for (FormField field : fields) {
            Property property = field.getValue();
            // Fields that return no value are left out of the properties.
            if (property == null) {
                continue;
            }
            if (property instanceof LocationProperty && ((LocationProperty) property).getValue() != null) {
                location = ((LocationProperty) property).getValue();
            }
            properties.add(property);
        }

        Ad ad = new Ad();
        ad.setCategory(categoryId);
        ad.setLocation(location);
        ad.setType(adType);
        ad.setProperties(properties);

        submitButton.setLoading(true);
        // Edits when an ad id exists and posts otherwise; both requests carry formId.
        Observable request = adId != null
                ? AccountManager.INSTANCE.editAd(new PostAd(ad), adId, formId)
                : AccountManager.INSTANCE.postAd(new PostAd(ad), formId);
        disposables.add(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The result is cast to the response PostAd; failures go to
                    // PostEditAdErrorHandler instead.
                    postedAd = (se.bratato.api.models.response.PostAd) result;
                    resetState();
                    showSuccess();
                }, new PostEditAdErrorHandler(this)));
    }

    void resetState() {
        submitButton.setLoading(false);
    }

    void showSuccess() {
        // The confirmation dialog appears only for a new ad with a response; an edit shows a toast
        // instead. Both paths set RESULT_OK and finish.
        if (adId == null && postedAd != null) {
            PostConfirmedAdConfirmationDialog.show(this, formId, postedAd);
        } else {
            new Toaster(this).show(getString(R.string.my_resume_done));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests, so their callbacks do not reach views after the activity is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
