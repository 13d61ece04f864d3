/*
 * Collects the job-application details an ad still needs, plus an optional or required resume
 * file, and hands them to the hosting AdDetailActivity. newInstance stores the field descriptions
 * as JSON and the resume flag in the arguments. createView decodes them, builds one form widget
 * per field and wires the submit, attach and delete controls. A pick goes through
 * filePickerLauncher to onFilePicked, which passes the file to ResumeUploadHandler; that handler
 * sets resumeFileId and the resume views directly, hence their package visibility.
 * submitAttributes validates the fields, then phone, email and resume rules, before calling
 * activity.submitJobApplication.
 */
package se.bratato.activity.addetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;


import ad.form.FormField;
import ad.form.FormFieldFactory;

import account.AccountManager;

import app.analytics.AnalyticsTracker;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import text.StringUtils;

import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.TextProperty;
import se.bratato.api.models.response.AdFormField;
import se.bratato.api.models.response.AdFormFieldDeserializer;
import se.bratato.widget.LoadingButton;

import toast.MessageColor;
import toast.Toaster;

import app.image.PickedImage;

import resources.StringResources;

import ui.fragment.ObservingFragment;

import app.common.ui.ThemeUtils;

public class MissingJobAttributeFragment extends ObservingFragment {

    /**
     * Shared Gson with the AdFormField deserializer registered, so the JSON written by newInstance
     * can be read back into AdFormField objects in createView.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(AdFormField.class, new AdFormFieldDeserializer())
            .create();
    /**
     * Form widgets built in createView; submitAttributes walks them in this list's order.
     */
    private List attributeFields;
    AdDetailActivity activity;
    LinearLayout resumeContainer;
    /**
     * Server id of the uploaded resume, null while none is attached; set by ResumeUploadHandler
     * and cleared by removeResume.
     */
    String resumeFileId;
    TextView resumeNameView;
    TextView attachResumeView;
    /**
     * Loaded from the arguments in createView; when true, submit is refused until a resume is
     * attached.
     */
    private boolean resumeRequired;
    private View uploadingView;

    /**
     * Registered as a field initializer because androidx requires registerForActivityResult to be
     * called before the fragment is created; results arrive in onFilePicked.
     */
    private final ActivityResultLauncher filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onFilePicked(result));

    /**
     * Lower-case extensions accepted for upload; ResumeUploadHandler checks the picked file's
     * extension against this set by exact match.
     */
    static final Set ALLOWED_EXTENSIONS = new HashSet(Arrays.asList("pdf", "doc", "docx", "png", "jpeg", "jpg", "tif", "tiff"));

    private void submitAttributes(View loadingButton) {
        // Every field runs collectErrors before anything is decided, and any collected entry stops
        // submission with a single generic toast.
        ArrayDeque invalidFields = new ArrayDeque();
        for (FormField field : (List<FormField>) attributeFields) {
            field.collectErrors(invalidFields);
        }
        if (!invalidFields.isEmpty()) {
            new Toaster(getActivity()).show(com.bikroy.R.string.default_notification_incorrect_information);
            return;
        }
        List formFields = new ArrayList();
        for (FormField field : (List<FormField>) attributeFields) {
            Property property = field.getValue();
            if (property != null) {
                formFields.add(property);
                // The first invalid phone or email shows its own red toast and ends the submit, so
                // later fields are not checked and the partly built list is discarded.
                if (property.getKey().equals("phone_number")) {
                    String phoneNumber = ((TextProperty) property).getValue();
                    // An empty phone number passes; a non-empty one must match the local number
                    // regex from the string resources.
                    if (StringUtils.isNotEmpty(phoneNumber) && !phoneNumber.matches(StringResources.get(com.bikroy.R.string.local_phone_number_regex))) {
                        new Toaster(activity, MessageColor.RED).showText(StringResources.get(com.bikroy.R.string.error_local_phone_number_swap));
                        return;
                    }
                } else {
                    if (property.getKey().equals("email")) {
                        String email = ((TextProperty) property).getValue();
                        // An empty email passes; otherwise it needs a local part of allowed
                        // characters, an @, and a domain with at least one dotted label.
                        if (StringUtils.isNotEmpty(email) && !email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\&]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
                            new Toaster(activity, MessageColor.RED).showText(StringResources.get(com.bikroy.R.string.error_email_not_valid));
                            return;
                        }
                    }
                }
            }
        }
        // Checked after all field validation, so field errors are reported before the
        // missing-resume message.
        if (resumeRequired && resumeFileId == null) {
            new Toaster(activity, MessageColor.RED).showText(StringResources.get(com.bikroy.R.string.error_resume_required));
            return;
        }
        // The button is passed on so the activity can drive its loading state during the request.
        activity.submitJobApplication(formFields, (LoadingButton) loadingButton, resumeFileId);
    }

    private void openResumePicker(View view) {
        AnalyticsTracker.trackTap("MissingJobAttributeFragment", "Attach Resume", "MyResume", AccountManager.INSTANCE.getAccountId());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type plus EXTRA_MIME_TYPES lets the picker offer images, Word documents and
        // PDFs together; the extension check in ResumeUploadHandler still decides what gets
        // uploaded.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword", "application/pdf"});
        filePickerLauncher.launch(intent);
    }

    private void removeResume(View view) {
        resumeFileId = null;
        resumeContainer.setVisibility(View.GONE);
        attachResumeView.setVisibility(View.VISIBLE);
        new Toaster(activity, MessageColor.YELLOW).show(com.bikroy.R.string.ad_reply_job_notification_file_removed);
    }

    private void onFilePicked(ActivityResult result) {
        Intent data = result.getData();
        // -1 is Activity.RESULT_OK, so a cancelled pick does nothing, while an OK result without a
        // URI shows the upload-failed toast.
        if (result.getResultCode() == -1 && data != null) {
            if (data.getData() != null) {
                // A loaded file goes to ResumeUploadHandler for checks and upload; a load error
                // goes to UploadFailureHandler.
                PickedImage.load(data.getData(), activity).subscribe(new ResumeUploadHandler(this), new UploadFailureHandler(this));
            } else {
                new Toaster(activity).show(com.bikroy.R.string.ad_reply_job_notification_file_upload_failed);
            }
        }
    }

    public MissingJobAttributeFragment() {
    }

    public static MissingJobAttributeFragment newInstance(List fields, Boolean resumeRequired) {
        MissingJobAttributeFragment fragment = new MissingJobAttributeFragment();
        Bundle args = new Bundle();
        args.putString("ArgumentFields", gson.toJson(fields));
        // A null flag is stored as false.
        args.putBoolean("ResumeRequiredFields", resumeRequired != null && resumeRequired.booleanValue() ? true : false);
        fragment.setArguments(args);
        return fragment;
    }

    final void setUploading(boolean uploading) {
        uploadingView.setVisibility(uploading ? View.VISIBLE : View.GONE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to AdDetailActivity, whose submitJobApplication and
        // setContactContainerVisible it calls.
        this.activity = (AdDetailActivity) getActivity();
        this.activity.setTitle(com.bikroy.R.string.ad_detail_missing_attribute_title);
        getContext().getTheme().applyStyle(com.bikroy.R.style.My_Resume_Theme, true);
        resumeRequired = getArguments().getBoolean("ResumeRequiredFields", false);
        Type listType = new TypeToken<List<AdFormField>>() {}.getType();
        List fields = gson.fromJson(getArguments().getString("ArgumentFields"), listType);
        LayoutInflater themedInflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        View view = themedInflater.inflate(com.bikroy.R.layout.fragment_missing_job_attribute, container, false);

        View loadingButton = view.findViewById(com.bikroy.R.id.ad_detail_missing_attribute_submit);
        loadingButton.setOnClickListener((buttonView) -> submitAttributes(buttonView));

        resumeContainer = (LinearLayout) view.findViewById(com.bikroy.R.id.my_resume_professional_details_attached_resume_container);
        resumeNameView = (TextView) resumeContainer.findViewById(com.bikroy.R.id.my_resume_professional_details_attached_resume_name);

        LinearLayout uploadContainer = (LinearLayout) view.findViewById(com.bikroy.R.id.file_upload_container);
        uploadContainer.setVisibility(View.VISIBLE);

        // For an optional resume, the heading gets the "optional" label appended after a space.
        if (!resumeRequired) {
            TextView resumeText = ((TextView) view.findViewById(com.bikroy.R.id.attach_resume_title));
            StringBuilder builder = new StringBuilder(StringResources.get(com.bikroy.R.string.my_resume_resume));
            builder.append(" ");
            builder.append(StringResources.get(com.bikroy.R.string.post_edit_ad_form_optional));
            resumeText.setText(builder.toString());
        }

        uploadingView = view.findViewById(com.bikroy.R.id.my_resume_professional_uploading_file);
        attachResumeView = (TextView) view.findViewById(com.bikroy.R.id.my_resume_professional_details_attach_resume);
        attachResumeView.setOnClickListener((buttonView) -> openResumePicker(buttonView));
        View deleteResume = resumeContainer.findViewById(com.bikroy.R.id.my_resume_professional_details_delete_resume);
        deleteResume.setOnClickListener((buttonView) -> removeResume(buttonView));
        // resumeFileId can outlive the view, so a recreated view shows the attached state instead
        // of the attach button.
        if (resumeFileId != null) {
            resumeNameView.setText(getString(com.bikroy.R.string.my_resume_attached_resume));
            resumeContainer.setVisibility(View.VISIBLE);
            attachResumeView.setVisibility(View.GONE);
        } else {
            resumeContainer.setVisibility(View.GONE);
            attachResumeView.setVisibility(View.VISIBLE);
        }
        
        attributeFields = FormFieldFactory.create(fields, activity);
        LinearLayout fieldContainer = (LinearLayout) view.findViewById(com.bikroy.R.id.ad_detail_missing_field_container);

        // One LayoutParams of 1 px width and gap_16 height is shared by every spacer view.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, getResources().getDimensionPixelSize(com.bikroy.R.dimen.gap_16));
        // Each spacer and then its field are inserted at index 0, so the container ends up in
        // reverse order; for fields A, B it reads B, spacer, A, spacer.
        for (Iterator i = attributeFields.iterator(); i.hasNext(); ) {
            FormField field = (FormField) i.next();
            View padding = new View(getContext());
            padding.setLayoutParams(lp);
            fieldContainer.addView(padding, 0);
            fieldContainer.addView(field.getView(), 0);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's contact bar while this form is showing; onStop shows it again.
        activity.setContactContainerVisible(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // activity is only assigned in createView, so the restore is skipped if no view was ever
        // created.
        if (activity != null) {
            activity.setContactContainerVisible(true);
        }
    }
}
