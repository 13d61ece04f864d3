/*
 * Adds, edits or deletes one entry of the repeatable employment history section. The Index
 * argument picks the mode: an index of 0 or more shows that stored entry read-only, with an Edit
 * menu and a form prefilled from the entry. An index of -1, or no arguments at all, shows an empty
 * form for a new entry. One shared click listener serves the save, done, save-and-add-another and
 * delete buttons, and the menu's apply action as well. The listener builds a repeatable request,
 * validates the fields and hands the request to the activity, which opens the chosen section. The
 * OnBoardingStatus, ShowAddAnother and AddHistory arguments decide which buttons and progress bar
 * appear, and the listener writes into that same Bundle before passing it on.
 */
package se.bratato.activity.myresume;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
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

import app.common.ui.DateUtils;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.property.DateProperty;
import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.widget.LoadingButton;

import toast.MessageColor;
import toast.Toaster;

public class MyResumeWorkHistoryFragment extends MyResumeBaseFragment {

    private final String screenName = "MyResumeWorkHistory";
    private GetJobSeekerProfile.LocalSection section;
    /**
     * FormField list built in createView, either from the chosen entry's data or from the
     * section's empty field definitions; the click listener validates and reads it.
     */
    private List fields;
    private LinearLayout normalViewContainer;
    private View editViewContainer;
    /**
     * Kept so that MENU_APPLY can pass it to the listener, which then takes the save branch as if
     * the button had been tapped.
     */
    private View saveButton;
    /**
     * This fragment's own argument Bundle; the add-another branch changes it, and it is handed to
     * updateProfile and showFragment.
     */
    private Bundle arguments;
    private LayoutInflater inflater;
    private MyResumeActivity activity;
    /**
     * True when this screen was opened by "save and add another"; isEnabled then moves on to the
     * next section instead of deferring to the superclass.
     */
    private boolean addHistory;
    private final MyResumeActivity.ResumeSection fragment = MyResumeActivity.ResumeSection.WORK_HISTORY_FRAGMENT;

    /**
     * Position of the edited entry in the section's repeatable items, or noIndex for a new entry;
     * it is also sent as the action index in every request.
     */
    int index;
    private final int noIndex = -1;

    public static MyResumeWorkHistoryFragment newInstance(Bundle arguments) {
        MyResumeWorkHistoryFragment fragment = new MyResumeWorkHistoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean isEnabled() {
        if (addHistory) {
            // A screen opened for an additional entry always leaves for the next section, with the
            // same arguments, and returns true.
            activity.showFragment(activity.nextSection(fragment), arguments);
            return true;
        }
        // When an existing entry's form is open, this returns to its read-only rows, the Edit menu
        // and the past employment title.
        if (index > noIndex && editViewContainer.getVisibility() == View.VISIBLE) {
            editViewContainer.setVisibility(View.GONE);
            normalViewContainer.setVisibility(View.VISIBLE);
            activity.updateMenuState(MyResumeActivity.MenuState.MENU_EDIT);
            activity.setTitle(getString(R.string.my_resume_past_employment));
            return true;
        }
        return super.isEnabled();
    }

    @Override
    public void onMenuAction(MyResumeActivity.MenuState menuState) {
        switch (menuState) {
            case MENU_APPLY:
                // Passing saveButton makes the listener match the save id, so the menu's apply
                // sends EDIT for an existing entry and ADD for a new one.
                clickListener.onClick(saveButton);
                break;
            case MENU_EDIT:
                AnalyticsTracker.trackTap(screenName, "Edit", "MyResume", AccountManager.INSTANCE.getAccountId());
                editViewContainer.setVisibility(View.VISIBLE);
                normalViewContainer.setVisibility(View.GONE);
                activity.updateMenuState(MyResumeActivity.MenuState.MENU_APPLY);
                activity.setTitle(getString(R.string.my_resume_edit_work_history));
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        activity = (MyResumeActivity) getActivity();
        activity.setTitle(getString(R.string.my_resume_past_employment));
        View view = ThemeUtils.inflateWithTheme(getActivity(), inflater).inflate(
                R.layout.fragment_my_resume_add_edit_work_history, container, false);
        section = (GetJobSeekerProfile.LocalSection) activity.getJobSeekerProfile().getSectionMap().get("employment_history");

        normalViewContainer = (LinearLayout) view.findViewById(R.id.my_resume_work_history_normal_view_container);
        editViewContainer = view.findViewById(R.id.my_resume_work_history_edit_view_container);
        View saveAddAnother = view.findViewById(R.id.my_resume_work_history_save_add_another);
        View done = view.findViewById(R.id.my_resume_work_history_done);
        View delete = view.findViewById(R.id.my_resume_add_edit_work_history_delete);

        saveAddAnother.setOnClickListener(clickListener);
        done.setOnClickListener(clickListener);
        delete.setOnClickListener(clickListener);
        saveButton = view.findViewById(R.id.my_resume_add_edit_work_history_save);
        saveButton.setOnClickListener(clickListener);

        arguments = getArguments();
        // Here a missing OnBoardingStatus defaults to true, and the progress bar only appears when
        // the key is explicitly false.
        boolean isOnBoarding = true;
        if (arguments != null) {
            isOnBoarding = arguments.getBoolean("OnBoardingStatus", true);
        }
        boolean addWorkHistory = false;
        if (arguments != null) {
            addWorkHistory = arguments.getBoolean("ShowAddAnother", false);
        }
        addHistory = arguments != null && arguments.getBoolean("AddHistory", false);

        // Without arguments or without an Index key, the screen is in new-entry mode.
        index = arguments == null ? noIndex : arguments.getInt("Index", noIndex);
        normalViewContainer.setVisibility(index > noIndex ? View.VISIBLE : View.GONE);
        editViewContainer.setVisibility(index > noIndex ? View.GONE : View.VISIBLE);

        LinearLayout fieldsContainer = (LinearLayout) view.findViewById(R.id.my_resume_work_history_edit_dynamic_fields_container);
        TextView title = (TextView) editViewContainer.findViewById(R.id.my_resume_work_history_edit_title);

        title.setText(section.getSectionTitle());
        // The "last step" progress bar appears only for a new entry reached with OnBoardingStatus
        // false and without AddHistory.
        if (isOnBoarding || addHistory || index > noIndex) {
            activity.setSeekBarVisible(false);
        } else {
            activity.setSeekBarVisible(true);
            activity.setProgressTitle(getString(R.string.my_resume_last_step));
            activity.setSectionProgress(fragment);
        }
        if (addHistory) {
            // An additional entry hides the section title and its divider and uses the add work
            // history title instead.
            editViewContainer.findViewById(R.id.my_resume_work_history_edit_title).setVisibility(View.GONE);
            editViewContainer.findViewById(R.id.my_resume_work_history_title_divider).setVisibility(View.GONE);
            activity.setTitle(getString(R.string.my_resume_add_work_history));
        }
        int pixels = getResources().getDimensionPixelSize(R.dimen.gap_16);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, pixels);

        if (index > noIndex) {
            // Reads the entry at index from the section's repeatable items; index comes straight
            // from the arguments and must be within that list.
            GetJobSeekerProfile.RepeatableItem item = (GetJobSeekerProfile.RepeatableItem) section.getRepeatableItems().get(index);
            List<GetJobSeekerProfile.FieldTitleDescription> descriptions = item.getFieldTitleDescriptions();

            for (int i = 0; i < descriptions.size(); i++) {
                GetJobSeekerProfile.FieldTitleDescription field = descriptions.get(i);
                // On the first pass only, a bold header row is added from the entry's own summary
                // title and description, so it appears once above the per-field rows.
                if (i == 0) {
                    View itemView = this.inflater.inflate(R.layout.my_resume_normal_view_item, normalViewContainer, false);
                    TextView fieldTitlePrimary = (TextView) itemView.findViewById(R.id.my_resume_normal_view_item_title);
                    fieldTitlePrimary.setText(item.getFieldTitleDescription().getTitle());
                    fieldTitlePrimary.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.text_size_small)
                    );
                    fieldTitlePrimary.setTypeface(fieldTitlePrimary.getTypeface(), Typeface.BOLD);
                    TextView fieldDescriptionPrimary = (TextView) itemView.findViewById(R.id.my_resume_normal_view_item_value);
                    fieldDescriptionPrimary.setText(item.getFieldTitleDescription().getDescription());
                    normalViewContainer.addView(itemView);
                }
                // These three keys get no row of their own. Example: an entry with employer_name,
                // job_title, start_date and end_date yields the header plus one job_title row.
                if (!field.getFieldKey().equals("start_date")
                        && !field.getFieldKey().equals("end_date")
                        && !field.getFieldKey().equals("employer_name")) {
                    View itemView = this.inflater.inflate(R.layout.my_resume_normal_view_item, normalViewContainer, false);
                    TextView fieldTitle = (TextView) itemView.findViewById(R.id.my_resume_normal_view_item_title);
                    fieldTitle.setText(field.getTitle());
                    TextView fieldDescription = (TextView) itemView.findViewById(R.id.my_resume_normal_view_item_value);
                    fieldDescription.setText(field.getDescription());
                    normalViewContainer.addView(itemView);
                }
            }

            // The form is built from the entry's getFieldsWithData rather than from the section's
            // template, unlike the new-entry branch below.
            fields = FormFieldFactory.create(
                    ((GetJobSeekerProfile.RepeatableItem) section.getRepeatableItems().get(index)).getFieldsWithData(), getContext()
            );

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

            // An existing entry offers only save and delete.
            ViewUtils.setVisibility(View.VISIBLE, saveButton, delete);
            ViewUtils.setVisibility(View.GONE, saveAddAnother, done);
        } else {
            fields = FormFieldFactory.create(section.getFields(), getContext());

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

            // A new entry gets "save and add another" plus done only when OnBoardingStatus is
            // false and ShowAddAnother is true; otherwise it gets the plain save button alone.
            if (!isOnBoarding && addWorkHistory) {
                ViewUtils.setVisibility(View.GONE, saveButton, delete);
                ViewUtils.setVisibility(View.VISIBLE, saveAddAnother, done);
            } else {
                ViewUtils.setVisibility(View.GONE, saveAddAnother, delete, done);
                saveButton.setVisibility(View.VISIBLE);
            }
        }
        activity.updateMenuState(index > noIndex ?
                MyResumeActivity.MenuState.MENU_EDIT : MyResumeActivity.MenuState.MENU_HIDE_ALL);

        return view;
    }

    /**
     * Shared handler for the four buttons and the menu's apply action. Each request starts as
     * repeatable with this section's key and index, and targets HOME_FRAGMENT unless a branch
     * changes that.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            boolean isDone = false;
            GetJobSeekerProfile.RequestSection request = new GetJobSeekerProfile.RequestSection();
            request.setRepeatable(true);
            request.setActionOnIndex(index);
            request.setSectionKey(section.getSectionKey());
            MyResumeActivity.ResumeSection targetFragment = MyResumeActivity.ResumeSection.HOME_FRAGMENT;

            int id = button.getId();
            // Delete moves on to the next section and skips field validation and properties
            // entirely.
            if (id == R.id.my_resume_add_edit_work_history_delete) {
                request.setActionType(GetJobSeekerProfile.RepeatableActionType.DELETE);
                targetFragment = activity.nextSection(fragment);
            } else if (id == R.id.my_resume_add_edit_work_history_save) {
                AnalyticsTracker.trackTap(screenName, "Save", "MyResume", AccountManager.INSTANCE.getAccountId());
                // Saving an existing entry reloads this section; saving a new entry moves on to
                // the next section.
                targetFragment = index > noIndex ?
                        fragment :
                        activity.nextSection(fragment);
                request.setActionType(index > noIndex ?
                        GetJobSeekerProfile.RepeatableActionType.EDIT : GetJobSeekerProfile.RepeatableActionType.ADD);
            } else if (id == R.id.my_resume_work_history_done) {
                // Done leaves the target at HOME_FRAGMENT and marks the tap, so that an empty form
                // can be skipped below.
                isDone = true;
                AnalyticsTracker.trackTap(screenName, "Done", "MyResume", AccountManager.INSTANCE.getAccountId());
                request.setActionType(index > noIndex ?
                        GetJobSeekerProfile.RepeatableActionType.EDIT : GetJobSeekerProfile.RepeatableActionType.ADD);
            } else if (id == R.id.my_resume_work_history_save_add_another) {
                AnalyticsTracker.trackTap(screenName, "AddAnother", "MyResume", AccountManager.INSTANCE.getAccountId());
                request.setActionType(index > noIndex ?
                        GetJobSeekerProfile.RepeatableActionType.EDIT : GetJobSeekerProfile.RepeatableActionType.ADD);
                // Reloads this section with arguments that mark an additional entry. The new
                // instance reads OnBoardingStatus false and ShowAddAnother false, so it shows only
                // the plain save button and no progress bar; its isEnabled then leads to the next
                // section.
                targetFragment = fragment;
                arguments.putBoolean("OnBoardingStatus", false);
                arguments.putBoolean("ShowAddAnother", false);
                arguments.putBoolean("AddHistory", true);
            }
            if (request.getActionType() != GetJobSeekerProfile.RepeatableActionType.DELETE) {
                // Every non-delete action must pass every field's validation before anything is
                // sent.
                ArrayDeque wrongFields = new ArrayDeque<>();
                for (FormField input : (List<FormField>) fields) {
                    input.collectErrors(wrongFields);
                }
                if (!wrongFields.isEmpty()) {
                    // "Done" on a form left empty moves on without saving
                    if (isDone) {
                        List<Property> properties = new ArrayList<>();
                        for (FormField field : (List<FormField>) fields) {
                            Property property = field.getValue();
                            if (property != null) {
                                properties.add(property);
                            }
                        }
                        // This skip happens only when validation failed and no field returned a
                        // value; a partly filled form still gets the error toast.
                        if (properties.isEmpty()) {
                            activity.showSection(targetFragment);
                            return;
                        }
                    }
                    new Toaster(getActivity()).showMessage(R.string.default_notification_incorrect_information);
                    return;
                }
                List<Property> properties = new ArrayList<>();
                // Both dates start at 0 and are set only from properties keyed start_date or
                // end_date, parsed with the yyyy-MM-dd pattern.
                long start = 0;
                long end = 0;
                for (FormField field : (List<FormField>) fields) {
                    Property property = field.getValue();
                    if (property != null) {
                        properties.add(property);
                        if (property.getKey().equals("start_date")) {
                            start = DateUtils.toMillis("yyyy-MM-dd", ((DateProperty) property).getValue());
                        } else if (property.getKey().equals("end_date")) {
                            end = DateUtils.toMillis("yyyy-MM-dd", ((DateProperty) property).getValue());
                        }
                    }
                }
                // A start date later than the end date stops the request with a red toast, and
                // nothing is sent.
                if (start > end) {
                    new Toaster(activity, MessageColor.RED)
                            .showText(getText(R.string.my_resume_work_history_start_end_date_error));
                    return;
                }
                request.setProperties(properties);
            }

            JobSeekerProfileRequest profileRequest = activity.getJobSeekerProfile().getJobSeekerRequest(request);
            // The tapped view is cast to LoadingButton, so each of the four buttons must be a
            // LoadingButton; the activity receives the target section and the possibly updated
            // arguments.
            activity.updateProfile(profileRequest, targetFragment, arguments, (LoadingButton) button);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves the screen name as a crash-report breadcrumb when the fragment is created.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb(screenName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page views and screen tracking are recorded on every resume.
        AnalyticsTracker.trackPageView(screenName);
        WebEngageTracker.trackScreen(screenName);
    }
}
