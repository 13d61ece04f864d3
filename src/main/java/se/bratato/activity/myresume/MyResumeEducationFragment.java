/*
 * Shows the education section of the job seeker profile in one of two modes: read-only title and
 * description rows, or an editable form built from the section's fields. The form is submitted
 * back through the hosting MyResumeActivity. createView must run first, because it sets the
 * section, the fields, the containers and the save button that isEnabled, onMenuAction and submit
 * all read. The save button's tag string decides in submit whether to advance the onboarding flow
 * or save in place, and the menu's apply action reuses that same tag.
 */
package se.bratato.activity.myresume;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bikroy.R;

import account.AccountManager;

import ad.form.FormField;
import ad.form.FormFieldFactory;


import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.ThemeUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.widget.LoadingButton;

import toast.Toaster;

public class MyResumeEducationFragment extends MyResumeBaseFragment {

    private final String screenName = "MyResumeEducationDetails";
    private GetJobSeekerProfile.LocalSection section;
    /**
     * Raw list of FormField built from the section's field definitions in createView; it stays
     * null until createView runs.
     */
    private List fields;
    private LinearLayout normalViewContainer;
    private View editViewContainer;
    private LoadingButton saveButton;
    /**
     * True only when the section is already complete and this is not the onboarding flow; it
     * selects the read-only view and enables the view switch in isEnabled.
     */
    private boolean completed;
    private LayoutInflater inflater;
    private MyResumeActivity activity;
    private final MyResumeActivity.ResumeSection fragment = MyResumeActivity.ResumeSection.EDUCATION_FRAGMENT;

    public static MyResumeEducationFragment newInstance(Bundle arguments) {
        MyResumeEducationFragment fragment = new MyResumeEducationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean isEnabled() {
        // While an edit started from a completed section is open, this switches back to the
        // read-only rows, restores the Edit menu and returns true; in every other case it defers
        // to the superclass.
        if (completed && editViewContainer.getVisibility() == View.VISIBLE) {
            editViewContainer.setVisibility(View.GONE);
            normalViewContainer.setVisibility(View.VISIBLE);
            activity.updateMenuState(MyResumeActivity.MenuState.MENU_EDIT);
            return true;
        }
        return super.isEnabled();
    }

    @Override
    public void onMenuAction(MyResumeActivity.MenuState menuState) {
        switch (menuState) {
            case MENU_APPLY:
                // The menu's apply action goes through the same tag as a button tap, so menu and
                // button always take the same continue-or-save path.
                String tag = (String) saveButton.getTag();
                submit(tag);
                break;
            case MENU_EDIT:
                AnalyticsTracker.trackTap(screenName, "Edit", "MyResume", AccountManager.INSTANCE.getAccountId());
                editViewContainer.setVisibility(View.VISIBLE);
                normalViewContainer.setVisibility(View.GONE);
                activity.updateMenuState(MyResumeActivity.MenuState.MENU_APPLY);
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        getActivity().setTitle(getString(R.string.my_resume_education));
        View view = ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(
                R.layout.fragment_my_resume_education, container, false);
        activity = (MyResumeActivity) getActivity();
        section = (GetJobSeekerProfile.LocalSection) activity.getJobSeekerProfile().getSectionMap().get("education");
        boolean isOnBoarding = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The flag is inverted: OnBoardingStatus false means onboarding, and a missing key or
            // missing arguments means not onboarding. Example: OnBoardingStatus false gives
            // isOnBoarding true, completed false, the edit view and a Continue button.
            isOnBoarding = !arguments.getBoolean("OnBoardingStatus", true);
        }
        completed = section.isCompleted() && !isOnBoarding;
        normalViewContainer = (LinearLayout) view.findViewById(R.id.my_resume_education_normal_view_container);
        editViewContainer = view.findViewById(R.id.my_resume_education_edit_view_container);
        saveButton = (LoadingButton) view.findViewById(R.id.my_resume_education_save_continue);
        normalViewContainer.setVisibility(completed ? View.VISIBLE : View.GONE);
        editViewContainer.setVisibility(completed ? View.GONE : View.VISIBLE);
        saveButton.setTextResource(isOnBoarding ?
                R.string.my_resume_continue : R.string.my_resume_save);
        // The tag holds the localized button text; submit compares it with the continue string to
        // choose its branch.
        saveButton.setTag(isOnBoarding ?
                getString(R.string.my_resume_continue) : getString(R.string.my_resume_save));
        saveButton.setOnClickListener(this::onSaveClick);
        if (isOnBoarding) {
            activity.setSeekBarVisible(true);
            activity.setProgressTitle(getString(R.string.my_resume_on_boarding_education));
            activity.setSectionProgress(fragment);
        } else {
            activity.setSeekBarVisible(false);
        }

        // One row per title and description pair; the rows are added even when the read-only
        // container starts hidden, so the container is ready when isEnabled shows it.
        for (GetJobSeekerProfile.FieldTitleDescription field : section.getFieldTitleDescriptions()) {
            View itemView = this.inflater.inflate(R.layout.my_resume_normal_view_item, normalViewContainer, false);
            TextView fieldTitle = (TextView) itemView.findViewById(R.id.my_resume_normal_view_item_title);
            fieldTitle.setText(field.getTitle());
            TextView fieldDescription = (TextView) itemView.findViewById(R.id.my_resume_normal_view_item_value);
            fieldDescription.setText(field.getDescription());
            normalViewContainer.addView(itemView);
        }

        LinearLayout fieldsContainer = (LinearLayout) view.findViewById(R.id.my_resume_education_edit_dynamic_fields_container);
        TextView title = (TextView) editViewContainer.findViewById(R.id.my_resume_education_edit_title);
        title.setText(section.getSectionTitle());
        fields = FormFieldFactory.create(section.getFields(), getContext());

        int pixels = getResources().getDimensionPixelSize(R.dimen.gap_16);
        // A spacer is 1 pixel wide and gap_16 tall, and this single params object is shared by
        // every spacer.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, pixels);

        for (FormField input : (List<FormField>) fields) {
            View fieldView = input.getView();
            // spacer between two fields
            if (fieldsContainer.getChildCount() != 0) {
                View line = new View(getContext());
                line.setLayoutParams(params);
                fieldsContainer.addView(line);
            }
            fieldsContainer.addView(fieldView);
        }
        // The Edit menu shows only in read-only mode; while the form is open, the menu is hidden
        // and the save button is used instead.
        activity.updateMenuState(completed ?
                MyResumeActivity.MenuState.MENU_EDIT : MyResumeActivity.MenuState.MENU_HIDE_ALL);

        return view;
    }

    private void onSaveClick(View view) {
        String tag = (String) view.getTag();
        submit(tag);
    }

    private void submit(String tag) {
        // Every field adds its problems to the deque; one entry is enough to stop the submit with
        // a toast, and nothing is sent.
        ArrayDeque wrongFields = new ArrayDeque<>();
        for (FormField input : (List<FormField>) fields) {
            input.collectErrors(wrongFields);
        }
        if (!wrongFields.isEmpty()) {
            new Toaster(getActivity()).showMessage(R.string.default_notification_incorrect_information);
            return;
        }
        List<Property> properties = new ArrayList<>();
        for (FormField field : (List<FormField>) fields) {
            Property property = field.getValue();
            // Fields whose value is null are left out of the request instead of being sent empty.
            if (property != null) {
                properties.add(property);
            }
        }
        GetJobSeekerProfile.RequestSection request = new GetJobSeekerProfile.RequestSection();
        request.setSectionKey(section.getSectionKey());
        request.setProperties(properties);
        // Sent as non-repeatable, unlike the work history screen, which sends repeatable ADD, EDIT
        // or DELETE actions with an index.
        request.setRepeatable(false);
        JobSeekerProfileRequest profileRequest = activity.getJobSeekerProfile().getJobSeekerRequest(request);
        // On the continue path, the next section is opened with OnBoardingStatus false, which
        // keeps the following screen in the onboarding flow.
        if (tag.equals(getString(R.string.my_resume_continue))) {
            AnalyticsTracker.trackTap(screenName, "Continue", "MyResume", AccountManager.INSTANCE.getAccountId());
            Bundle arguments = new Bundle();
            arguments.putBoolean("OnBoardingStatus", false);
            activity.updateProfile(profileRequest, activity.nextSection(fragment), arguments, saveButton);
        } else {
            // On the save path, no Bundle is passed and this same section is the target.
            activity.updateProfileWithoutBundle(profileRequest, fragment, saveButton);
            AnalyticsTracker.trackTap(screenName, "Save", "MyResume", AccountManager.INSTANCE.getAccountId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves the screen name as a crash-report breadcrumb when the fragment is created.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb(screenName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page views are counted on every resume, not just on first creation.
        AnalyticsTracker.trackPageView(screenName);
        WebEngageTracker.trackScreen(screenName);
    }
}
