/*
 * Builds the home screen of a job seeker's resume from the profile held by the hosting
 * MyResumeActivity. The screen shows the photo, a completeness percentage with a progress bar, a
 * collapsible list of section titles and one card per section. createView reads the profile's
 * section map and walks it twice: first to add title rows, then to fill the fixed personal card
 * and inflate a card for every other section. Each row and card carries its section key as its
 * view tag, and one shared click listener reads that tag to ask the activity to open the matching
 * section. Before onboarding is completed, only the personal card is filled and welcome views take
 * the place of the progress views.
 */
package se.bratato.activity.myresume;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bikroy.R;
import com.bumptech.glide.Glide;

import account.AccountManager;

import app.analytics.AnalyticsTracker;
import app.analytics.WebEngageTracker;

import app.common.ui.ViewUtils;
import app.common.ui.ThemeUtils;

import app.image.ImageUrlBuilder;
import app.image.ImageSize;

import text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.api.models.response.JobSeekerProfile;

public class MyResumeHomeFragment extends MyResumeBaseFragment {

    /**
     * Section key to LocalSection, taken from the profile in createView; rows and cards appear in
     * this map's iteration order.
     */
    private HashMap sectionMap;

    /**
     * Assigned in createView and read by the click listener, so it holds a value only once the
     * view has been created.
     */
    private MyResumeActivity activity;

    /**
     * The plain inflater passed to createView; section rows and cards are inflated with it, while
     * the root layout uses the themed inflater.
     */
    private LayoutInflater inflater;

    /**
     * One name shared by the tap event, the page and screen tracking in onResume, and the
     * breadcrumb in onCreate.
     */
    private final String screenName = "MyResumeHome";

    /**
     * Shared by every title row and section card; the section key comes from the view's default
     * tag. A missing or empty key is ignored, and a key not matched by the switch falls through
     * without doing anything.
     */
    private final View.OnClickListener sectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String clickedSection = (String) v.getTag();
            if (StringUtils.isEmpty(clickedSection)) {
                return;
            }
            Bundle bundle = new Bundle();
            switch (clickedSection) {
                case "personal":
                    // Personal uses showFragment with a bundle rather than showSection, so the
                    // personal fragment receives the onboarding flag under "OnBoardingStatus".
                    bundle.putBoolean("OnBoardingStatus",
                        activity.getJobSeekerProfile().isOnBoardingCompleted());
                    activity.showFragment(MyResumeActivity.ResumeSection.PERSONAL_FRAGMENT,
                        bundle);
                    // The "Create Resume" tap is recorded only when onboarding is already
                    // completed.
                    if (activity.getJobSeekerProfile().isOnBoardingCompleted()) {
                        AnalyticsTracker
                            .trackTap(screenName, "Create Resume", "MyResume",
                                AccountManager.INSTANCE.getAccountId());
                    }
                    break;
                case "employment_history":
                    // This second tag is set only on sections that are repeatable and already have
                    // items. For example, employment history with two jobs opens the list
                    // fragment, while with no jobs it opens the single-entry fragment.
                    if (v.getTag(R.id.my_resume_work_history_recycler_view) != null) {
                        activity
                            .showSection(MyResumeActivity.ResumeSection.WORK_HISTORY_LIST_FRAGMENT);
                    } else {
                        activity.showSection(MyResumeActivity.ResumeSection.WORK_HISTORY_FRAGMENT);
                    }
                    break;
                case "professional":
                    activity.showSection(MyResumeActivity.ResumeSection.PROFESSIONAL_FRAGMENT);
                    break;
                case "education":
                    activity.showSection(MyResumeActivity.ResumeSection.EDUCATION_FRAGMENT);
                    break;
            }
        }
    };

    private final MyResumeActivity.ResumeSection fragmentType =
        MyResumeActivity.ResumeSection.HOME_FRAGMENT;


    /**
     * Called from a runnable posted to the bar in createView, so the value is applied from the
     * bar's message queue and not during inflation.
     */
    private static void updateProgress(ProgressBar progressBar, int completenessPercentage) {
        progressBar.setProgress(completenessPercentage);
    }

    private void toggleSection(final TextView showHide, final LinearLayout container,
        View clickedView) {
        // State lives in the tag: "up" means expanded and collapses the container with a down
        // arrow. Any other value is treated as collapsed and expands the container with an up
        // arrow. The only caller passes showHide itself as the clicked view, so the tag that is
        // read and the tag that is written belong to the same view.
        if (clickedView.getTag().equals("up")) {
            showHide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_down_arrow, 0, 0, 0);
            showHide.setTag("down");
            container.setVisibility(View.GONE);
        } else {
            showHide
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_up_arrow_green, 0, 0, 0);
            showHide.setTag("up");
            container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Takes no arguments, because createView reads all data from the hosting activity.
     */
    public static MyResumeHomeFragment newInstance() {
        return new MyResumeHomeFragment();
    }

    /**
     * No menu action is handled here; createView hides every menu item while this screen is shown.
     */
    @Override
    public void onMenuAction(MyResumeActivity.MenuState menuState) {

    }

    /**
     * This method is for displaying the user details in UI
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        getActivity().setTitle(getString(R.string.my_account_my_resume));
        // The host must be a MyResumeActivity, or this cast throws.
        activity = (MyResumeActivity) getActivity();
        activity.updateMenuState(MyResumeActivity.MenuState.MENU_HIDE_ALL);
        sectionMap = activity.getJobSeekerProfile().getSectionMap();
        final LayoutInflater myResumeHomeInflater =
            ThemeUtils.inflateWithTheme(getActivity(), inflater);
        final View root =
            myResumeHomeInflater.inflate(R.layout.fragment_my_resume_home, container, false);
        final LinearLayout sectionContainer =
            (LinearLayout) root.findViewById(R.id.my_resume_home_section_container);
        final ImageView emptyImage = (ImageView) root.findViewById(R.id.my_resume_my_photo_empty);
        final ImageView personalImage = (ImageView) root.findViewById(R.id.my_resume_my_photo);
        final JobSeekerProfile.Image image =
            activity.getJobSeekerProfile().getJobSeekerProfile().getImage();
        // The placeholder is shown when there is no image or when the image has neither an id nor
        // a fallback URI. An id takes priority: with an id, a sized URL is built; with only a
        // fallback, that URI is loaded as it is.
        if (image == null || (image.getId() == null && image.getFallbackUri() == null)) {
            personalImage.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            personalImage.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            String url;
            if (image.getId() != null) {
                url = ImageUrlBuilder.create(image.getBaseUri(), image.getId())
                    .setHighQuality(true)
                    .build(ImageSize.LIST);

            } else {
                url = image.getFallbackUri();
            }
            // Glide loads the picture asynchronously and sets it on the view when ready.
            Glide.with(getContext()).load(url).into(personalImage);
        }
        // Hides the activity's seek bar; this screen shows its own progress bar instead.
        activity.setSeekBarVisible(false);

        final int profileCompletenessPercentage =
            activity.getJobSeekerProfile().getProfileCompleteness();

        final View welcome = root.findViewById(R.id.my_resume_home_welcome);
        final View welcomeText = root.findViewById(R.id.my_resume_home_welcome_text);
        final View createResume = root.findViewById(R.id.my_resume_create_resume);
        final LinearLayout progressLayout =
            (LinearLayout) root.findViewById(R.id.my_resume_profile_completeness_container);
        final TextView completenessValue =
            (TextView) progressLayout.findViewById(R.id.my_resume_home_profile_completeness_value);
        // The percentage fills the format argument of the string resource, for example 40 for a
        // profile that is 40 percent complete.
        completenessValue.setText(String.format(getString(R.string.my_resume_profile_completeness_value),
            profileCompletenessPercentage));
        final ProgressBar progressBar =
            (ProgressBar) root.findViewById(R.id.my_resume_home_progress_bar);
        // Posting defers setProgress until the bar's queued runnable runs, after the layout has
        // been inflated and returned.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(progressBar, profileCompletenessPercentage);
            }
        });

        final LinearLayout titleContainer =
            (LinearLayout) root.findViewById(R.id.my_resume_home_section_title_container);
        final TextView showHide =
            (TextView) root.findViewById(R.id.my_resume_home_title_show_hide);
        // Expands or collapses the section title list; the expanded or collapsed state is kept in
        // showHide's tag.
        showHide.setOnClickListener(
            v -> toggleSection(showHide, titleContainer, v));

        // Onboarding decides which group is visible: the welcome group before it is completed, and
        // the progress group with the show/hide toggle after.
        if (activity.getJobSeekerProfile().isOnBoardingCompleted()) {
            ViewUtils.setVisibility(View.GONE, welcome, welcomeText, createResume);
            ViewUtils.setVisibility(View.VISIBLE, progressLayout, progressBar, showHide);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, welcome, welcomeText, createResume);
            ViewUtils.setVisibility(View.GONE, progressLayout, progressBar, showHide);
        }

        // First pass: one title row per section in titleContainer, tagged with its key so the
        // shared listener can route taps. The right-hand icon is a tick for completed sections and
        // an add icon otherwise.
        for (Object key : sectionMap.entrySet()) {
            GetJobSeekerProfile.LocalSection currentValue =
                (GetJobSeekerProfile.LocalSection) ((Map.Entry) key).getValue();

            TextView titleView = (TextView) inflater.inflate(
                R.layout.my_resume_progress_section_title_item, titleContainer, false);
            titleView.setText(currentValue.getSectionTitle());
            titleView.setTag(currentValue.getSectionKey());
            // Uses the same rule as the cards, so tapping the title of a repeatable section that
            // has items opens its list.
            if (currentValue.isRepeatable() && currentValue.getRepeatableItems().size() > 0) {
                titleView.setTag(R.id.my_resume_work_history_recycler_view, "Work_list");
            }
            titleView.setOnClickListener(sectionClickListener);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                currentValue.isCompleted() ? R.drawable.icon_tick_fill_medium
                    : R.drawable.icon_add_medium, 0);
            titleContainer.addView(titleView);

        }

        // Second pass: before onboarding only the "personal" entry passes this check; after
        // onboarding every entry does. The personal entry fills the card already in the layout,
        // while the others get inflated cards added to sectionContainer.
        for (Object key : sectionMap.entrySet()) {
            GetJobSeekerProfile.LocalSection currentValue =
                (GetJobSeekerProfile.LocalSection) ((Map.Entry) key).getValue();
            if (activity.getJobSeekerProfile().isOnBoardingCompleted()
                || ((String) ((Map.Entry) key).getKey()).equals("personal")) {
                if (((String) ((Map.Entry) key).getKey()).equals("personal")) {
                    View personalView = root.findViewById(R.id.my_resume_personal_section);
                    personalView.setTag(currentValue.getSectionKey());
                    personalView.setOnClickListener(sectionClickListener);
                    TextView sectionTitle = (TextView) personalView
                        .findViewById(R.id.my_resume_personal_section_title);
                    sectionTitle.setText(currentValue.getSectionTitle());
                    TextView personalName = (TextView) personalView
                        .findViewById(R.id.my_resume_personal_section_name);
                    personalName.setText(currentValue.getName().getDescription());
                    TextView contactNumber = (TextView) personalView
                        .findViewById(R.id.my_resume_personal_section_number);
                    // The contact line shows the description. Its left icon is chosen by field
                    // key: an email icon for "email", a phone icon for "phone_number", and no icon
                    // for any other key. The line is hidden when there is no contact value.
                    if (currentValue.getNumberOrEmail() != null) {
                        contactNumber.setText(currentValue.getNumberOrEmail().getDescription());
                        if (currentValue.getNumberOrEmail().getFieldKey()
                            .equals("email")) {
                            contactNumber.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_email_blue), null, null,
                                null);
                        } else if (currentValue.getNumberOrEmail().getFieldKey()
                            .equals("phone_number")) {
                            contactNumber.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_phone_call), null, null,
                                null);
                        }
                    } else {
                        ViewUtils.setVisible(contactNumber, false);
                    }

                } else {
                    View sectionItem = inflater
                        .inflate(R.layout.my_resume_section_item, sectionContainer, false);
                    sectionItem.setTag(currentValue.getSectionKey());
                    sectionItem.setOnClickListener(sectionClickListener);
                    TextView sectionTitle = (TextView) sectionItem
                        .findViewById(R.id.my_resume_section_item_title);
                    sectionTitle.setText(currentValue.getSectionTitle());
                    TextView sectionTooltip = (TextView) sectionItem
                        .findViewById(R.id.my_resume_section_item_tooltip);
                    View sectionUserData = (View) sectionItem
                        .findViewById(R.id.my_resume_section_item_user_data_container);
                    // Three cases. A repeatable section with items shows its first item's title
                    // and description and is tagged for list view. A non-repeatable section with
                    // at least one field shows its data title and value. Any other section shows
                    // its tooltip in place of user data.
                    if (currentValue.isRepeatable()) {
                        if (currentValue.getRepeatableItems().size() > 0) {
                            // Only the first item is shown; a section with three jobs shows the
                            // first job's title and description.
                            GetJobSeekerProfile.RepeatableItem repeatableItem =
                                (GetJobSeekerProfile.RepeatableItem) currentValue.getRepeatableItems().get(0);
                            TextView dataTitle = (TextView) sectionItem
                                .findViewById(R.id.my_resume_section_item_data_title);
                            dataTitle.setText(repeatableItem.getFieldTitleDescription().getTitle());
                            TextView dataValue = (TextView) sectionItem
                                .findViewById(R.id.my_resume_section_item_data_value);
                            dataValue.setText(
                                repeatableItem.getFieldTitleDescription().getDescription());
                            sectionItem.setTag(R.id.my_resume_work_history_recycler_view,
                                "Work_list");
                            sectionUserData.setVisibility(View.VISIBLE);
                            sectionTooltip.setVisibility(View.GONE);
                        } else {
                            sectionUserData.setVisibility(View.GONE);
                            sectionTooltip.setVisibility(View.VISIBLE);
                            sectionTooltip.setText(currentValue.getToolTip());
                        }
                    } else if (currentValue.getFieldTitleDescriptions().size() > 0) {
                        TextView dataTitle = (TextView) sectionItem
                            .findViewById(R.id.my_resume_section_item_data_title);
                        dataTitle.setText(currentValue.getDataTitle());
                        TextView dataValue = (TextView) sectionItem
                            .findViewById(R.id.my_resume_section_item_data_value);
                        dataValue.setText(currentValue.getDataValue());
                        sectionUserData.setVisibility(View.VISIBLE);
                        sectionTooltip.setVisibility(View.GONE);
                    } else {
                        sectionUserData.setVisibility(View.GONE);
                        sectionTooltip.setVisibility(View.VISIBLE);
                        sectionTooltip.setText(currentValue.getToolTip());
                    }

                    // Cards are appended in iteration order, below any views the layout already
                    // puts in the container.
                    sectionContainer.addView(sectionItem);
                }
            }
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves a crash-report breadcrumb named after this screen each time the fragment is
        // created.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb(screenName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and screen views are recorded on every resume, so one creation can produce several
        // events.
        AnalyticsTracker.trackPageView(screenName);
        WebEngageTracker.trackScreen(screenName);
    }
}
