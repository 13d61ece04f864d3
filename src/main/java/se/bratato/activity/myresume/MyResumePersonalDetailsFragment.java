/*
 * Shows and edits the personal-details section of a job-seeker resume inside a MyResumeActivity,
 * switching between a read-only container and an edit container built from the section's form
 * fields. createView must run first: it sets the activity, section, image store, profile photo and
 * field list that every other method reads. A photo comes from the camera or the gallery, is put
 * into the image store, and onPhotoUploaded copies the uploaded image's id into photo. saveProfile
 * validates the form fields, builds a request section carrying that photo id, and hands it to the
 * activity either to save in place or to move on to the next section.
 */
package se.bratato.activity.myresume;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import account.AccountManager;

import ad.form.FormFieldFactory;
import ad.form.FormField;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.common.ui.TakenPhotoStorage;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;
import app.dialogs.AddPhotoDialog;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.imageloading.ImageRequestOptions;

import app.image.AdImageStore;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import base.LifecycleEvent;

import toast.MessageColor;
import toast.Toaster;

import resources.StringResources;

import se.bratato.BratatoApplication;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.property.ContactInfoProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.TextProperty;
import se.bratato.api.models.request.property.UrlProperty;
import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.api.models.response.JobSeekerProfile;
import se.bratato.gallery.GalleryAlbumActivity;
import se.bratato.models.AdImage;
import se.bratato.widget.LoadingButton;

import text.StringUtils;

public class MyResumePersonalDetailsFragment extends MyResumeBaseFragment {
    /**
     * Used as the breadcrumb name in onCreate and as the screen name for page tracking in
     * onResume.
     */
    private final String logTag = "MyResumePersonalDetails";

    private MyResumeActivity activity;

    private LinearLayout normalViewContainer;
    private View editViewContainer;
    private ImageView emptyPhoto;
    private ImageView photoView;
    private TextView deletePhotoButton;
    private ImageView emptyEditPhoto;
    private ImageView editPhoto;
    private LoadingButton photoAddEditButton;
    private GetJobSeekerProfile.LocalSection section;
    private LoadingButton saveButton;

    /**
     * Passed to the activity to pick the next section and to show onboarding progress for this
     * section.
     */
    MyResumeActivity.ResumeSection sectionType = MyResumeActivity.ResumeSection.PERSONAL_FRAGMENT;
    /**
     * True only when the OnBoardingStatus flag is true and the server section is already
     * completed. It decides whether the read-only view is shown first and whether isEnabled
     * collapses the edit view.
     */
    private boolean completed;
    /**
     * Profile image from the activity's job-seeker profile. onPhotoUploaded writes the uploaded id
     * and size into it, and saveProfile sends its id as the section image.
     */
    private JobSeekerProfile.Image photo;

    /**
     * Raw list of FormField objects, filled in createView. saveProfile reads it twice, first for
     * errors and then for values.
     */
    private List fieldItems;
    private LayoutInflater inflater;
    private AdImageStore imageStore;

    /**
     * Set by launchCamera before the camera starts and read by onCameraResult, because the camera
     * writes the photo to this uri rather than returning it.
     */
    private Uri photoUri;

    /**
     * Both launchers are registered as field initializers so they exist before the fragment is
     * created, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> photoCaptureLauncher = registerForActivityResult(
            new StartActivityForResult(),
            result -> onCameraResult(result)
    );

    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new StartActivityForResult(),
            result -> onGalleryResult(result)
    );

    /**
     * Broadcasts the captured file's uri so the media scanner indexes the new photo.
     */
    private void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    // Only a single photo is kept, so earlier images are removed before a new one is added
    private void clearImages() {
        for (AdImage adImage : imageStore.getAllImages()) {
            imageStore.remove(adImage);
        }
    }

    /**
     * Called for every change event from the image store subscribed in createView. The event value
     * is ignored and the photo views are redrawn from the store's current images.
     */
    private void onImagesUpdated(Object event) {
        updatePhotoViews();
    }

    /**
     * The tag holds the button's label string set in createView, which saveProfile compares with
     * the continue label.
     */
    private void onSaveClicked(View view) {
        saveProfile((String) view.getTag());
    }

    /**
     * The dialog's take-photo and gallery button ids are handled in onDialogClick.
     */
    private void showAddPhotoDialog(View view) {
        AddPhotoDialog.newInstance(false).show(activity.getSupportFragmentManager(), "add_photo");
    }

    private void onCameraResult(ActivityResult result) {
        // The captured photo is written to photoUri; camera apps may return no data intent
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Without a target uri there is nothing to add, so only an error toast is shown.
            if (photoUri == null) {
                new Toaster(BratatoApplication.appContext)
                        .show(R.string.photo_upload_notification_error_file_not_created);
            } else {
                // Order matters here: the old image is cleared so only one remains, and save is
                // disabled and the add button shows loading until onPhotoUploaded undoes both. The
                // image is added before reloadImages subscribes to the uploads.
                notifyMediaScanner();
                AdImage adImage = new AdImage(photoUri.toString());
                clearImages();
                this.saveButton.setEnabled(false);
                photoAddEditButton.setLoading(true);
                imageStore.add(adImage);
                reloadImages();
            }
        }
    }

    /**
     * The gallery returns its picks as a string list under "imagesPath". The store is cleared on
     * each pass, so if several paths arrive only the last one stays.
     */
    private void onGalleryResult(ActivityResult result) {
        Intent data = result.getData();

        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("imagesPath");

            for (String path : imagePaths) {
                clearImages();
                this.saveButton.setEnabled(false);
                photoAddEditButton.setLoading(true);
                imageStore.add(new AdImage(path));
                reloadImages();
            }
        }
    }

    /**
     * Receives the store's uploaded images. The first image's id, height and width replace photo's
     * values, and an empty list clears the id so the next save sends no image id. Save is enabled
     * again either way.
     */
    private void onPhotoUploaded(List<AdImage> events) {
        saveButton.setEnabled(true);
        photoAddEditButton.setLoading(false);
        if (events.size() > 0) {
            photo.setId(events.get(0).getId());
            photo.setHeight(events.get(0).getHeight());
            photo.setWidth(events.get(0).getWidth());
        } else {
            photo.setId(null);
        }
    }

    /**
     * Only the store entry is removed here. The views and photo's id are not changed by this
     * method.
     */
    private void onDeletePhoto(AdImage adImage, View view) {
        imageStore.remove(adImage);
    }

    // Required empty public constructor
    public MyResumePersonalDetailsFragment() {
        super();
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static MyResumePersonalDetailsFragment newInstance(Bundle args) {
        MyResumePersonalDetailsFragment fragment = new MyResumePersonalDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for a new empty file. A null file shows an error toast and nothing is launched.
     * Otherwise the file is wrapped in a FileProvider content uri so the camera app can write to
     * it, and the uri is kept in photoUri for onCameraResult.
     */
    private void launchCamera() {
        File photoFile = TakenPhotoStorage.INSTANCE.getNewEmptyPhotoFile(requireContext());

        if(photoFile == null) {
            new Toaster(BratatoApplication.appContext)
                    .show(R.string.photo_upload_notification_error_file_not_created);
        } else {
            photoUri = FileProvider.getUriForFile(getActivity(), "com.bikroy", photoFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            photoCaptureLauncher.launch(intent);
        }
    }

    /**
     * The picked paths come back in onGalleryResult.
     */
    private void launchGallery() {
        galleryLauncher.launch(GalleryAlbumActivity.createIntent(requireActivity(), 1));
    }

    /**
     * Runs in two passes. First every field adds its errors to one queue, and any error shows a
     * toast and stops. Then non-null values are gathered, and the phone, email and LinkedIn values
     * get extra checks. The first failed check shows a red toast and returns before any request is
     * built.
     */
    private void saveProfile(String tag) {
        final Queue validationErrors = new ArrayDeque<>();
        for (FormField item : (List<FormField>) fieldItems) {
            item.collectErrors(validationErrors);
        }

        if (!validationErrors.isEmpty()) {
            new Toaster(getActivity())
                    .show(R.string.default_notification_incorrect_information);
            return;
        }

        List<Property> properties = new ArrayList<>();
        for (FormField item : (List<FormField>) fieldItems) {
            Property property = item.getValue();
            if (property != null) {
                properties.add(property);
                // Only TextProperty and ContactInfoProperty values are checked. Another property
                // type skips the check, but it has already been added to properties and is still
                // sent.
                if (property.getKey().equals("phone_number")) {
                    String phoneNumber = null;

                    if (property instanceof TextProperty) {
                        phoneNumber = ((TextProperty) property).getValue();
                    } else if (property instanceof ContactInfoProperty) {
                        phoneNumber = ((ContactInfoProperty) property).getValue();
                    } else {
                        continue;
                    }

                    // An empty number passes. A non-empty one must match the whole regex from the
                    // string resource, since String.matches tests the entire string.
                    if (StringUtils.isNotEmpty(phoneNumber) &&
                            !phoneNumber.matches(StringResources.getString(R.string.local_phone_number_regex))) {
                        new Toaster(this.activity, MessageColor.RED)
                                .show(StringResources.getString(R.string.error_local_phone_number_swap));
                        return;
                    }
                } else if (property.getKey().equals("email")) {
                    TextProperty TextProperty = (TextProperty) property;
                    String email = TextProperty.getValue();
                    if (StringUtils.isNotEmpty(email) &&
                            !email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\&]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
                        new Toaster(this.activity, MessageColor.RED)
                                .show(StringResources.getString(R.string.error_email_not_valid));
                        return;
                    }
                } else if (property.getKey().equals("linked_in")) {
                    UrlProperty TextProperty = (UrlProperty) property;
                    String linkedin = TextProperty.getValue();
                    if (StringUtils.isNotEmpty(linkedin) &&
                            !linkedin.contains("linkedin.com")) {
                        new Toaster(this.activity, MessageColor.RED)
                                .show(StringResources.getString(R.string.error_url_linked_in));
                        return;
                    }
                }
            }
        }

        // The request section is non-repeatable and carries the current photo id, which
        // onPhotoUploaded may have replaced or cleared.
        GetJobSeekerProfile.RequestSection updatedSection = new GetJobSeekerProfile.RequestSection();
        updatedSection.setSectionKey(section.getSectionKey());
        updatedSection.setProperties(properties);
        updatedSection.setRepeatable(false);
        updatedSection.setImageId(photo.getId());

        JobSeekerProfileRequest jobSeekerProfileRequest = activity.getJobSeekerProfile().getJobSeekerRequest(updatedSection);

        // The tag is compared with the continue label to choose the path. Continue opens the next
        // section with OnBoardingStatus false, so that fragment shows a continue button and the
        // progress bar. Any other tag saves this section in place.
        if (tag.equals(getString(R.string.my_resume_continue))) {
            AnalyticsTracker.trackEvent("MyResumePersonalDetails", "Continue",
                    "MyResume", AccountManager.INSTANCE.getUserId());
            Bundle bundle = new Bundle();
            bundle.putBoolean("OnBoardingStatus", false);
            this.activity.updateProfile(jobSeekerProfileRequest, this.activity.nextSection(this.sectionType), bundle, saveButton);
        } else {
            AnalyticsTracker.trackEvent("MyResumePersonalDetails", "Save", "MyResume", AccountManager.INSTANCE.getUserId());
            this.activity.updateProfileWithoutBundle(jobSeekerProfileRequest, this.sectionType, saveButton);
        }
    }

    /**
     * Subscribes to the store's upload stream after each added photo. Results go to
     * onPhotoUploaded and errors go to ErrorHandler.
     */
    private void reloadImages() {
        imageStore.observeUploads()
                .subscribe(result -> onPhotoUploaded((List<AdImage>) result),
                        new ErrorHandler());
    }

    /**
     * There are three cases. A store image is shown circle-cropped in both views with the delete
     * button. Otherwise a server fallback uri is shown uncropped with no delete button. Otherwise
     * the empty placeholders and the upload label are shown.
     */
    private void updatePhotoViews() {
        final List<AdImage> editedPhotos = imageStore.getCurrentImages();
        if (editedPhotos.size() > 0) {
            final AdImage adImage = editedPhotos.get(0);
            ViewUtils.setVisibility(View.VISIBLE, photoView, editPhoto, deletePhotoButton);
            ViewUtils.setVisibility(View.GONE, emptyPhoto, emptyEditPhoto);
            photoAddEditButton.setTextResource(R.string.my_resume_change_photo);
            deletePhotoButton.setOnClickListener(view -> onDeletePhoto(adImage, view));

            Glide.with(getContext())
                    .load(adImage.getUri())
                    .apply(new ImageRequestOptions().circleCrop())
                    .into(photoView);
            Glide.with(getContext())
                    .load(adImage.getUri())
                    .apply(new ImageRequestOptions().circleCrop())
                    .into(editPhoto);
        } else if (photo.getFallbackUri() != null) {
            ViewUtils.setVisibility(View.VISIBLE, photoView, editPhoto);
            ViewUtils.setVisibility(View.GONE, emptyPhoto, emptyEditPhoto, deletePhotoButton);
            photoAddEditButton.setTextResource(R.string.my_resume_change_photo);

            Glide.with(getContext())
                    .load(photo.getFallbackUri())
                    .into(photoView);
            Glide.with(getContext())
                    .load(photo.getFallbackUri())
                    .into(editPhoto);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, emptyPhoto, emptyEditPhoto);
            ViewUtils.setVisibility(View.GONE, photoView, editPhoto, deletePhotoButton);
            photoAddEditButton.setTextResource(R.string.my_resume_upload_photo);
        }
    }

    /**
     * Acts as a back step. When the section is completed and the edit view is open, it returns to
     * the read-only view, switches the menu to edit and returns true. Otherwise the base class
     * decides.
     */
    @Override
    public boolean isEnabled() {
        if (completed && this.editViewContainer.getVisibility() == View.VISIBLE) {
            this.editViewContainer.setVisibility(View.GONE);
            this.normalViewContainer.setVisibility(View.VISIBLE);
            activity.updateMenuState(MyResumeActivity.MenuState.MENU_EDIT);
            return true;
        }
        return super.isEnabled();
    }

    /**
     * MENU_APPLY saves with the save button's tag, so the menu and the button take the same path.
     * MENU_EDIT opens the edit view and switches the menu to apply. Other states do nothing.
     */
    @Override
    public void onMenuAction(MyResumeActivity.MenuState menuState) {
        switch (menuState) {
            case MENU_APPLY:
                saveProfile((String) this.saveButton.getTag());
                break;
            case MENU_EDIT:
                AnalyticsTracker.trackEvent("MyResumePersonalDetails", "Edit", "MyResume",
                        AccountManager.INSTANCE.getUserId());
                this.editViewContainer.setVisibility(View.VISIBLE);
                this.normalViewContainer.setVisibility(View.GONE);
                activity.updateMenuState(MyResumeActivity.MenuState.MENU_APPLY);
                break;
        }
    }

    /**
     * Below API 29 the camera path needs WRITE_EXTERNAL_STORAGE, and from 29 it launches directly.
     * For the gallery, API 33 and up asks READ_MEDIA_IMAGES and lower versions ask
     * READ_EXTERNAL_STORAGE. A missing permission is requested with code 104 for the camera or 103
     * for the gallery. The dialog is dismissed on every path.
     */
    @Override
    public void onDialogClick(DialogInterface dialogInterface, int buttonId) {
        final String READ_EXTERNAL_STORAGE;
        if (buttonId == R.id.btn_take_photo) {
            if (Build.VERSION.SDK_INT < 29) {
                READ_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{READ_EXTERNAL_STORAGE}, 104);
                    dialogInterface.dismiss();
                    return;
                }
            }

            launchCamera();
            dialogInterface.dismiss();
        } else if (buttonId == R.id.btn_choose_from_gallery) {
            if (Build.VERSION.SDK_INT >= 33) {
                READ_EXTERNAL_STORAGE = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{READ_EXTERNAL_STORAGE}, 103);
                dialogInterface.dismiss();
                return;
            }
            launchGallery();
            dialogInterface.dismiss();
        }
    }

    /**
     * The first steps here must come before any view binding, because they set the fields every
     * other method uses.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.activity = (MyResumeActivity) getActivity();
        this.activity.setTitle(getString(R.string.my_resume_personal_details));
        final Bundle args = getArguments();
        // Null args or a missing key give true. For example, newInstance(null) opens in save mode
        // with no progress bar.
        final boolean onBoardingStatus = args == null || args.getBoolean("OnBoardingStatus", true);
        this.section = this.activity.getJobSeekerProfile().getSectionMap().get("personal");
        // If onBoardingStatus is false, completed is false, so the edit view opens and the menu is
        // hidden.
        this.completed = onBoardingStatus && this.section.isCompleted();
        this.imageStore = AdImageStore.getInstance(this.activity.getJobSeekerProfile().getJobSeekerProfile().getAccount().getId(), true);
        // Bound until DESTROY, so the change subscription ends with the fragment.
        bindUntilEvent(LifecycleEvent.LifecycleStage.DESTROY, this.imageStore.observeChanges())
                .subscribe(result -> onImagesUpdated(result),
                        new ErrorHandler());
        this.photo = this.activity.getJobSeekerProfile().getJobSeekerProfile().getImage();
        View view = ThemeUtils.getThemedInflater(getActivity(), inflater).inflate(R.layout.fragment_my_resume_personal_deatils, container, false);

        // find views
        this.normalViewContainer = (LinearLayout) view.findViewById(R.id.my_resume_personal_normal_view_container);
        this.editViewContainer = view.findViewById(R.id.my_resume_personal_edit_view_container);
        this.saveButton = (LoadingButton) view.findViewById(R.id.my_resume_personal_save);

        // Exactly one of the two containers is visible at start.
        this.normalViewContainer.setVisibility(completed ? View.VISIBLE : View.GONE);
        this.editViewContainer.setVisibility(completed ? View.GONE : View.VISIBLE);
        this.saveButton.setTextResource(onBoardingStatus ? R.string.my_resume_save : R.string.my_resume_continue);
        // The tag stores the label text itself, which saveProfile compares with getString of the
        // continue label.
        this.saveButton.setTag(onBoardingStatus ? getString(R.string.my_resume_save) : getString(R.string.my_resume_continue));
        this.saveButton.setOnClickListener(view4 -> onSaveClicked(view4));

        if (onBoardingStatus) {
            activity.setSeekBarVisible(false);
        } else {
            activity.setSeekBarVisible(true);
            activity.setProgressTitle(getString(R.string.my_resume_on_boarding_personal));
            activity.setSectionProgress(this.sectionType);
        }

        TextView name = (TextView) this.normalViewContainer.findViewById(R.id.my_resume_personal_name);
        name.setText(section.getName().getDescription());

        TextView phoneNumber = (TextView) this.normalViewContainer.findViewById(R.id.my_resume_personal_phone_number);
        // The icon depends on the field key: "email" gets the email icon and any other key gets
        // the phone icon. A null entry leaves the row as the layout defines it.
        if (section.getNumberOrEmail() != null) {
            phoneNumber.setText(section.getNumberOrEmail().getDescription());
            Drawable drawable = section.getNumberOrEmail().getFieldKey().equals("email") ?
                    getResources().getDrawable(R.drawable.icon_email_blue) :
                    getResources().getDrawable(R.drawable.icon_phone_call);
            phoneNumber.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        }

        this.emptyPhoto = (ImageView) this.normalViewContainer.findViewById(R.id.my_resume_my_photo_empty);
        this.photoView = (ImageView) this.normalViewContainer.findViewById(R.id.my_resume_my_photo);

        // Each title and description pair is appended as a row after the container's existing
        // views.
        for (GetJobSeekerProfile.FieldTitleDescription item : section.getFieldTitleDescriptions()) {
            View view1 = this.inflater.inflate(R.layout.my_resume_normal_view_item, this.normalViewContainer, false);
            ((TextView) view1.findViewById(R.id.my_resume_normal_view_item_title)).setText(item.getTitle());
            ((TextView) view1.findViewById(R.id.my_resume_normal_view_item_value)).setText(item.getDescription());
            this.normalViewContainer.addView(view1);
        }

        this.emptyEditPhoto = (ImageView) this.editViewContainer.findViewById(R.id.my_resume_personal_edit_my_photo_empty);
        this.editPhoto = (ImageView) this.editViewContainer.findViewById(R.id.my_resume_personal_edit_my_photo);
        this.deletePhotoButton = (TextView) this.editViewContainer.findViewById(R.id.my_resume_personal_delete_photo);
        this.photoAddEditButton = (LoadingButton) this.editViewContainer.findViewById(R.id.my_resume_personal_photo_add_edit);
        this.photoAddEditButton.setOnClickListener(view1 -> showAddPhotoDialog(view1));

        ViewGroup dynamicFields = (LinearLayout) view.findViewById(R.id.my_resume_personal_edit_dynamic_fields_container);

        TextView editViewTitleView = (TextView) this.editViewContainer.findViewById(R.id.my_resume_personal_edit_title);
        editViewTitleView.setText(section.getSectionTitle());
        // Each field view after the first gets a divider before it, 1 pixel wide and gap_16 tall.
        // For example, three fields give two dividers and five children.
        this.fieldItems = FormFieldFactory.create(section.getFields(), getContext());
        final ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(1, getResources().getDimensionPixelSize(R.dimen.gap_16));
        for (FormField field : (List<FormField>) fieldItems) {
            View fieldView = field.getView();
            if (dynamicFields.getChildCount() != 0) {
                View divider = new View(getContext());
                divider.setLayoutParams(dividerLayoutParams);
                dynamicFields.addView(divider);
            }
            dynamicFields.addView(fieldView);
        }

        // At start an image id hands the photo to the image store, while a fallback uri alone is
        // loaded straight into both views. The delete button stays hidden in both cases.
        if (this.photo != null && (this.photo.getId() != null || this.photo.getFallbackUri() != null)) {
            ViewUtils.setVisibility(View.VISIBLE, photoView, editPhoto);
            ViewUtils.setVisibility(View.GONE, emptyPhoto, emptyEditPhoto, deletePhotoButton);
            photoAddEditButton.setTextResource(R.string.my_resume_change_photo);

            if (photo.getId() != null) {
                imageStore.setProfileImage(this.photo);
            } else {
                Glide.with(getContext())
                        .load(photo.getFallbackUri())
                        .into(photoView);
                Glide.with(getContext())
                        .load(photo.getFallbackUri())
                        .into(editPhoto);
            }
        } else {
            ViewUtils.setVisibility(View.VISIBLE, emptyPhoto, emptyEditPhoto);
            ViewUtils.setVisibility(View.GONE, photoView, editPhoto, deletePhotoButton);
            photoAddEditButton.setTextResource(R.string.my_resume_upload_photo);
        }

        // A completed section offers the edit menu, and otherwise the whole menu is hidden.
        activity.updateMenuState(completed ? MyResumeActivity.MenuState.MENU_EDIT : MyResumeActivity.MenuState.MENU_HIDE_ALL);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.bugsnag.android.Bugsnag.leaveBreadcrumb(logTag);
    }

    /**
     * Uses the same codes as onDialogClick: 103 for the gallery and 104 for the camera. The picker
     * opens only if the first result is granted. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 103) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchGallery();
            }
        } else if (requestCode == 104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        }
    }

    /**
     * Page and screen views are tracked on every resume, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView(logTag);
        WebEngageTracker.trackScreen(logTag);
    }
}
