/*
 * Shows and edits the professional section of a job seeker's resume. It can show that section as a
 * read-only summary of title and description rows, or as a form built from the section's field
 * definitions. createView reads the section and the resume from the hosting MyResumeActivity,
 * builds both views and picks the one that is visible; the Edit and Apply menu actions switch
 * between them. Saving checks every form field, gathers their values and the attached resume id
 * into a request, and hands it to the activity. Attaching a file goes through the system picker
 * and then UploadSuccessConsumer or UploadFailureConsumer, which reach back into the
 * package-visible views, resume and setUploading.
 */
package se.bratato.activity.myresume;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.bikroy.R;

import account.AccountManager;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;
import app.common.ui.ThemeUtils;
import app.image.PickedImage;

import ad.form.FormField;
import ad.form.FormFieldFactory;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import toast.MessageColor;
import toast.Toaster;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.api.models.response.JobSeekerProfile;
import se.bratato.widget.LoadingButton;

public class ProfessionalDetailsFragment extends MyResumeBaseFragment {

    /**
     * Extensions accepted for an attached resume. UploadSuccessConsumer checks them with exact,
     * case-sensitive string matching, after the picker has already narrowed the MIME types.
     */
    static final Set allowedExtensions = new HashSet<>(Arrays.asList("pdf", "doc", "docx", "png", "jpeg", "jpg", "tif", "tiff"));

    /**
     * Package-visible so UploadSuccessConsumer can show the attached-file row, hide the attach
     * button and set the file name after an upload.
     */
    LinearLayout attachedResumeContainer;
    TextView attachedResumeName;
    TextView attachResumeButton;

    // normal view
    private LinearLayout normalViewContainer;

    // edit view
    private View editViewContainer;

    /**
     * Also gates the Apply menu action: onMenuAction submits only while this button is enabled,
     * and setUploading turns it off during an upload.
     */
    private LoadingButton saveButton;
    private View uploadingView;

    /**
     * Registered as a field so it exists at construction, before the fragment starts, as the
     * Activity Result API requires; every result is routed to onFilePicked.
     */
    private final ActivityResultLauncher<Intent> filePicker = registerForActivityResult(
            new StartActivityForResult(),
            result -> onFilePicked(result)
    );

    private void onAttachResumeClick(View view) {
        AnalyticsTracker.trackTap(screenName, "Attach Resume", "MyResume", AccountManager.INSTANCE.getAccountId());
        // The wildcard type lets the EXTRA_MIME_TYPES list decide what the picker offers: any
        // image, Word documents in both formats, and PDF.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword", "application/pdf"});
        filePicker.launch(intent);
    }

    private void onDeleteResumeClick(View view) {
        // Clearing the id is enough to detach the file, because submit sends resume.getId() with
        // the section, so the next save goes out without it.
        resume.setId(null);
        attachedResumeContainer.setVisibility(View.GONE);
        attachResumeButton.setVisibility(View.VISIBLE);
        new Toaster(activity, MessageColor.YELLOW).showMessage(R.string.ad_reply_job_notification_file_removed);
    }


    private void onSaveClick(View view) {
        // The tag holds the localized Save or Continue label set in createView; submit compares it
        // to choose the save path.
        submit((String) view.getTag());
    }

    private void onFilePicked(ActivityResult result) {
        Intent intent = result.getData();
        // A cancelled picker or a result without an Intent is ignored silently; only an OK result
        // that carries no URI shows the failure toast.
        if (result.getResultCode() == Activity.RESULT_OK && intent != null) {
            if (intent.getData() == null) {
                new Toaster(activity).showMessage(R.string.ad_reply_job_notification_file_upload_failed);
            } else {
                // Loading emits a PickedImage to UploadSuccessConsumer, which validates and
                // uploads it, or an error to UploadFailureConsumer, which only shows a toast.
                PickedImage.load(intent.getData(), activity).subscribe(new UploadSuccessConsumer(this), new UploadFailureConsumer(this));
            }
        }
    }


    public static ProfessionalDetailsFragment newInstance(Bundle bundle) {
        ProfessionalDetailsFragment fragment = new ProfessionalDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The section stored under the key "professional" in the activity's profile; it supplies the
     * titles, descriptions, field definitions and section key.
     */
    private GetJobSeekerProfile.LocalSection section;
    /**
     * Set in createView; package-visible so the upload consumers can use it as the toast context.
     */
    MyResumeActivity activity;
    // Whether the filled-in summary is shown instead of the edit form
    private boolean showNormalView;
    /**
     * FormField widgets created from the section's fields in createView. submit walks this list
     * twice, first for errors and then for values, so it must be built before any save.
     */
    private List fieldWidgets;

    private final String screenName = "MyResumeProfessionalDetails";
    private final MyResumeActivity.ResumeSection fragmentType = MyResumeActivity.ResumeSection.PROFESSIONAL_FRAGMENT;
    private LayoutInflater layoutInflater;

    /**
     * The profile's resume record. Its id is the attached file's id: UploadSuccessConsumer sets
     * it, onDeleteResumeClick clears it, and submit sends it.
     */
    JobSeekerProfile.Resume resume;

    private void submit(String saveButtonTagName) {
        Deque invalidFields = new ArrayDeque<>();
        for (FormField field : (List<FormField>) fieldWidgets) {
            field.collectErrors(invalidFields);
        }

        // One invalid field is enough to stop the save; no request is built and nothing reaches
        // the activity.
        if (!invalidFields.isEmpty()) {
            new Toaster(getActivity()).showMessage(R.string.default_notification_incorrect_information);
            return;
        }

        List<Property> formattedPropertyValues = new ArrayList<>();
        for (FormField field : (List<FormField>) fieldWidgets) {
            Property fieldValue = field.getValue();
            // Fields that return no value are left out rather than sent as null; for example,
            // three fields with one empty yield a list of two properties.
            if (fieldValue != null) {
                formattedPropertyValues.add(fieldValue);
            }
        }

        GetJobSeekerProfile.RequestSection updateSection = new GetJobSeekerProfile.RequestSection();
        updateSection.setSectionKey(section.getSectionKey());
        updateSection.setProperties(formattedPropertyValues);
        // The section goes out as one non-repeatable entry with the current resume id, which is
        // null after a delete.
        updateSection.setRepeatable(false);
        updateSection.setResumeId(resume.getId());

        GetJobSeekerProfile getJobSeekerProfile = activity.getJobSeekerProfile();
        JobSeekerProfileRequest jobSeekerProfileRequest = getJobSeekerProfile.getJobSeekerRequest(updateSection);

        // Trace: when the fragment is opened with OnBoardingStatus false, the tag is the Continue
        // string. The profile is then updated and the activity moves to the next section, with
        // arguments that turn off onboarding and show Add Another. Otherwise the update is passed
        // on with this fragment's section type and no arguments.
        if (saveButtonTagName.equals(getString(R.string.my_resume_continue))) {
            AnalyticsTracker.trackTap(screenName, "Continue", "MyResume", AccountManager.INSTANCE.getAccountId());
            Bundle arguments = new Bundle();
            arguments.putBoolean("OnBoardingStatus", false);
            arguments.putBoolean("ShowAddAnother", true);
            activity.updateProfile(jobSeekerProfileRequest, activity.nextSection(fragmentType), arguments, saveButton);
        } else {
            AnalyticsTracker.trackTap(screenName, "Save", "MyResume", AccountManager.INSTANCE.getAccountId());
            activity.updateProfileWithoutBundle(jobSeekerProfileRequest, fragmentType, saveButton);
        }
    }

    /**
     * Called by UploadSuccessConsumer with true before an upload, and with false when the upload
     * ends either way.
     */
    final void setUploading(boolean isUploading) {
        saveButton.setEnabled(!isUploading);
        uploadingView.setVisibility(isUploading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEnabled() {
        // Acts only when the fragment opened as a summary and the edit form is showing. It then
        // folds the form back to the summary, restores the Edit menu and returns true without
        // asking the base class; in every other case the base class decides.
        if (!showNormalView || editViewContainer.getVisibility() != View.VISIBLE) {
            return super.isEnabled();
        } else {
            editViewContainer.setVisibility(View.GONE);
            normalViewContainer.setVisibility(View.VISIBLE);
            activity.updateMenuState(MyResumeActivity.MenuState.MENU_EDIT);
            return true;
        }
    }

    @Override
    public void onMenuAction(MyResumeActivity.MenuState menuAction) {
        // MENU_APPLY saves with the same tag as the button and is skipped while an upload keeps
        // the button disabled. MENU_EDIT swaps to the form and turns the menu to Apply.
        switch (menuAction) {
            case MENU_APPLY:
                if (saveButton.isEnabled()) {
                    submit((String) saveButton.getTag());
                }
                break;

            case MENU_EDIT:
                AnalyticsTracker.trackTap(screenName, "Edit", "MyResume", AccountManager.INSTANCE.getAccountId());
                editViewContainer.setVisibility(View.VISIBLE);
                normalViewContainer.setVisibility(View.GONE);
                activity.updateMenuState(MyResumeActivity.MenuState.MENU_APPLY);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;

        getActivity().setTitle(getString(R.string.my_resume_professional_details));
        LayoutInflater fragmentInflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        View view = fragmentInflater.inflate(R.layout.fragment_my_resume_professional_details, container, false);

        // The activity must be assigned before the section lookup below; the cast requires that
        // the host is a MyResumeActivity.
        activity = (MyResumeActivity) getActivity();
        section = (GetJobSeekerProfile.LocalSection) activity.getJobSeekerProfile().getSectionMap().get("professional");
        Bundle arguments = getArguments();
        // A missing Bundle or a missing flag both count as onboarding. For example, arguments
        // {OnBoardingStatus=false} give false, so the form is shown with a Continue button and the
        // progress bar.
        boolean onBoarding = (arguments == null || arguments.getBoolean("OnBoardingStatus", true));
        // The summary comes first only in onboarding mode and only when the section is already
        // completed; otherwise the form opens directly.
        showNormalView = onBoarding && section.isCompleted();
        resume = activity.getJobSeekerProfile().getJobSeekerProfile().getResume();
        // initialize views
        attachedResumeContainer = view.findViewById(R.id.my_resume_professional_details_attached_resume_container);
        attachedResumeName = attachedResumeContainer.findViewById(R.id.my_resume_professional_details_attached_resume_name);
        normalViewContainer = view.findViewById(R.id.my_resume_professional_details_normal_view_container);
        editViewContainer = view.findViewById(R.id.my_resume_professional_details_edit_view_container);
        uploadingView = view.findViewById(R.id.my_resume_professional_uploading_file);
        attachResumeButton = view.findViewById(R.id.my_resume_professional_details_attach_resume);
        attachResumeButton.setOnClickListener(v -> onAttachResumeClick(v));
        View deleteResumeButton = attachedResumeContainer.findViewById(R.id.my_resume_professional_details_delete_resume);
        deleteResumeButton.setOnClickListener(v -> onDeleteResumeClick(v));

        // An existing id means a file is already attached, so the attach button is swapped for the
        // attached-file row with a generic label; a real file name appears only after an upload on
        // this screen.
        if (resume.getId() != null) {
            attachedResumeName.setText(getString(R.string.my_resume_attached_resume));
            attachedResumeContainer.setVisibility(View.VISIBLE);
            attachResumeButton.setVisibility(View.GONE);
        } else {
            attachedResumeContainer.setVisibility(View.GONE);
            attachResumeButton.setVisibility(View.VISIBLE);
        }

        saveButton = view.findViewById(R.id.my_resume_professional_details_save_continue);
        normalViewContainer.setVisibility(showNormalView ? View.VISIBLE : View.GONE);
        editViewContainer.setVisibility(showNormalView ? View.GONE : View.VISIBLE);

        int saveButtonText = onBoarding ? R.string.my_resume_save : R.string.my_resume_continue;
        saveButton.setTextResource(saveButtonText);
        // The tag carries the same label as the text, so submit can tell Save from Continue by
        // comparing strings.
        saveButton.setTag(onBoarding ? getString(R.string.my_resume_save) : getString(R.string.my_resume_continue));
        saveButton.setOnClickListener(view1 -> onSaveClick(view1));

        // Outside onboarding, the activity's progress bar is shown with this section's title and
        // progress.
        if (onBoarding) {
            activity.setSeekBarVisible(false);
        } else {
            activity.setSeekBarVisible(true);
            activity.setProgressTitle(getString(R.string.my_resume_on_boarding_professional));
            activity.setSectionProgress(fragmentType);
        }

        // set up normal view
        for (GetJobSeekerProfile.FieldTitleDescription titleDescription : section.getFieldTitleDescriptions()) {
            // One summary row for each title and description pair, in the order the section
            // returns them.
            View itemView = layoutInflater.inflate(R.layout.my_resume_normal_view_item, normalViewContainer, false);
            TextView normalLabel = itemView.findViewById(R.id.my_resume_normal_view_item_title);
            normalLabel.setText(titleDescription.getTitle());
            TextView normalValue = itemView.findViewById(R.id.my_resume_normal_view_item_value);
            normalValue.setText(titleDescription.getDescription());
            normalViewContainer.addView(itemView);
        }

        if (resume.getId() != null) {
            // An extra italic row with an attachment icon marks in the summary that a file was
            // attached when the view was created.
            View normalViewItem = layoutInflater.inflate(R.layout.my_resume_normal_view_item, normalViewContainer, false);
            TextView label = normalViewItem.findViewById(R.id.my_resume_normal_view_item_title);
            label.setText(R.string.my_resume_resume);
            TextView value = normalViewItem.findViewById(R.id.my_resume_normal_view_item_value);
            value.setTypeface(value.getTypeface(), Typeface.ITALIC);
            value.setGravity(Gravity.CENTER_VERTICAL);
            value.setText(R.string.my_resume_attached_resume);
            value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_file_attachment, 0, 0, 0);
            value.setCompoundDrawablePadding(8);
            normalViewContainer.addView(normalViewItem);
        }

        // set up edit view
        LinearLayout dynamicFields = view.findViewById(R.id.my_resume_professional_details_edit_dynamic_fields_container);
        TextView formTitle = editViewContainer.findViewById(R.id.my_resume_professional_details_edit_title);
        formTitle.setText(section.getSectionTitle());

        // Generate fields
        fieldWidgets = FormFieldFactory.create(section.getFields(), getContext());

        // One LayoutParams instance shared by every separator, 1 pixel wide and gap_16 tall, so
        // separators only add vertical space.
        ViewGroup.LayoutParams separatorParams = new ViewGroup.LayoutParams(
                1,
                getResources().getDimensionPixelSize(R.dimen.gap_16)
        );

        for (FormField field : (List<FormField>) fieldWidgets) {
            View widget = field.getView();
            // Separators go only between widgets: for three fields the container holds field,
            // separator, field, separator, field.
            if (dynamicFields.getChildCount() != 0) {
                View separator = new View(getContext());
                separator.setLayoutParams(separatorParams);
                dynamicFields.addView(separator);
            }
            dynamicFields.addView(widget);
        }

        // The summary offers Edit, while the form hides all menu items, so Apply is reachable only
        // after Edit.
        activity.updateMenuState(showNormalView ? MyResumeActivity.MenuState.MENU_EDIT : MyResumeActivity.MenuState.MENU_HIDE_ALL);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves a crash-reporting breadcrumb with the screen name.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb(screenName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view and the screen are tracked on every resume, not only on the first display.
        AnalyticsTracker.trackPageView(screenName);
        WebEngageTracker.trackScreen(screenName);
    }


}
