/*
 * Lists the entries of the profile's employment_history section in a RecyclerView and routes taps
 * to the single work-history form fragment. An item tap opens that form for the tapped index, the
 * add buttons open it for a new entry, and Done returns to the home section. The add button sits
 * in a bottom panel owned by the activity, so in onboarding mode this fragment shows it while
 * resumed and hides it on stop. Outside onboarding the list is read-only, the panel stays hidden
 * and the activity shows progress for this last step.
 */
package se.bratato.activity.myresume;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import adapters.WorkHistoryAdapter;
import app.analytics.AnalyticsTracker;
import app.common.ui.ThemeUtils;
import recycler.DividerDecoration;

import com.bikroy.R;

import se.bratato.api.models.response.GetJobSeekerProfile;

public class WorkHistoryListFragment extends MyResumeBaseFragment {

    private MyResumeActivity activity;

    private View addHistoryButton;

    private final String screenName = "MyResumeWorkHistoryList";
    /**
     * The fragment's own arguments Bundle. The click listeners change it and pass it on, so keys
     * such as OnBoardingStatus carry into the work-history fragment; a new one is created only if
     * the fragment had none.
     */
    private Bundle arguments;
    // Whether onboarding is enabled or not
    private boolean onBoardingEnabled;

    private final WorkHistoryAdapter.ItemClickListener itemClickListener = new WorkHistoryAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int index) {
            // Editing an existing entry sets AddHistory to false and passes the tapped index;
            // ShowAddAnother keeps whatever value the Bundle already held.
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putBoolean("AddHistory", false);
            arguments.putInt("Index", index);
            activity.showFragment(MyResumeActivity.ResumeSection.WORK_HISTORY_FRAGMENT, arguments);
        }
    };

    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // One listener serves the panel's add button and the adapter's footer buttons. Both
            // add ids start a new entry, marked by index -1 and AddHistory true, with Add Another
            // hidden in the form.
            if (id == R.id.my_resume_work_history_add_work_history || id == R.id.my_resume_work_history_footer_add_another) {
                AnalyticsTracker.trackTap(screenName, "AddAnother", "MyResume", AccountManager.INSTANCE.getAccountId());
                if (arguments == null) {
                    arguments = new Bundle();
                }
                arguments.putInt("Index", -1);
                arguments.putBoolean("ShowAddAnother", false);
                arguments.putBoolean("AddHistory", true);
                activity.showFragment(MyResumeActivity.ResumeSection.WORK_HISTORY_FRAGMENT, arguments);
            } else if (id == R.id.my_resume_work_history_footer_done) {
                AnalyticsTracker.trackTap(screenName, "Done", "MyResume", AccountManager.INSTANCE.getAccountId());
                activity.showSection(MyResumeActivity.ResumeSection.HOME_FRAGMENT);
            }
        }
    };

    public static WorkHistoryListFragment newInstance(Bundle bundle) {
        WorkHistoryListFragment fragment = new WorkHistoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No menu actions apply here; createView hides all menu items.
     */
    @Override
    public void onMenuAction(MyResumeActivity.MenuState menuAction) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.my_resume_work_history));

        activity = (MyResumeActivity) getActivity();
        arguments = getArguments();
        // Null arguments or a missing flag count as onboarding.
        onBoardingEnabled = (arguments == null || arguments.getBoolean("OnBoardingStatus", true));
        activity.updateMenuState(MyResumeActivity.MenuState.MENU_HIDE_ALL);

        GetJobSeekerProfile.LocalSection localSection = (GetJobSeekerProfile.LocalSection) activity.getJobSeekerProfile().getSectionMap().get("employment_history");

        LayoutInflater fragmentInflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
        View view = fragmentInflater.inflate(R.layout.fragment_my_resume_work_history_list, container, false);

        // The panel belongs to the activity rather than to this fragment's layout, which is why
        // onResume and onStop toggle its visibility.
        addHistoryButton = activity.getBottomPanel();
        addHistoryButton.findViewById(R.id.my_resume_work_history_add_work_history).setOnClickListener(addClickListener);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_resume_work_history_recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(activity));
        // The adapter gets both listeners: items report their index, and footer views reuse the
        // add and Done handling.
        WorkHistoryAdapter adapter = new WorkHistoryAdapter(localSection.getRepeatableItems(), itemClickListener, addClickListener);
        adapter.setTitle(localSection.getSectionTitle());

        if (onBoardingEnabled) {
            addHistoryButton.setVisibility(View.VISIBLE);
            activity.setSeekBarVisible(false);
        } else {
            // In read-only mode the panel is hidden here and never shown again, because onResume
            // and onStop act only in onboarding mode.
            adapter.setReadOnly();
            addHistoryButton.setVisibility(View.GONE);

            activity.setSeekBarVisible(true);
            activity.setProgressTitle(getString(R.string.my_resume_last_step));
            activity.setSectionProgress(MyResumeActivity.ResumeSection.WORK_HISTORY_FRAGMENT);
        }

        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb(screenName);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackPageView(screenName);
        if (onBoardingEnabled) {
            addHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (onBoardingEnabled) {
            // Hides the activity's panel so it does not stay visible after this fragment stops.
            addHistoryButton.setVisibility(View.GONE);
        }
    }
}
