/*
 * Hosts the resume-editing fragments in one container and steps the user through the sections the
 * server's form lists. onCreate binds the views and fetches the form. The result stores the
 * version header and profile, builds the section order and seek-bar labels, and then shows the
 * home fragment. Fragments call showFragment, nextSection and updateProfile. Each update sends the
 * stored version, logs an analytics event, refetches the form and reshows a section. Menu, back,
 * dialog and permission callbacks go to currentFragment, which must follow the top of the back
 * stack.
 */
package se.bratato.activity.myresume;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics2;
import app.analytics.WebEngageTracker;
import app.common.ui.ThemeUtils;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;

import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.response.FieldsSection;
import se.bratato.api.models.response.GetJobSeekerProfile;
import se.bratato.api.models.response.JobSeekerProfileResponse;
import se.bratato.widget.LoadingButton;
import se.bratato.widget.seekbar.IndicatorSeekBar;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class MyResumeActivity extends BaseActivity implements DialogInterface.OnClickListener {

  /**
   * Sections in server order, with WORK_HISTORY_LIST_FRAGMENT added right after
   * WORK_HISTORY_FRAGMENT; entries are only appended, in onFormsLoaded.
   */
  final List sectionOrder = new ArrayList<>();
  /**
   * Disposed in onDestroy, so no API callback touches this activity's views after it is destroyed.
   */
  final CompositeDisposable subscriptions = new CompositeDisposable();

  /**
   * One label per server section, "1" to "n"; the same list goes to the seek bar in onCreate
   * (still empty) and again once filled.
   */
  private final ArrayList progressItems = new ArrayList<>();
  private MyResumeBaseFragment currentFragment;
  private GetJobSeekerProfile jobSeekerProfile;
  /**
   * Value of the "Version" header from the latest form response, sent back with every profile
   * update.
   */
  private String resumeVersion;
  private Menu menu;
  private IndicatorSeekBar seekBar;
  private View seekBarContainer;
  private TextView progressTitle;
  private View bottomPanel;
  private ScrollView scrollView;

  public static Intent newIntent(Context context) {
    return new Intent(context, MyResumeActivity.class);
  }

  /**
   * The tag lookup works because showFragment uses section.name() as both the fragment tag and the
   * back-stack entry name; returns null on an empty stack.
   */
  private MyResumeBaseFragment findTopFragment() {
    int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
    if (stackEntryCount > 0) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      String topEntryTag = fragmentManager.getBackStackEntryAt(stackEntryCount - 1).getName();
      return (MyResumeBaseFragment) fragmentManager.findFragmentByTag(topEntryTag);
    }
    return null;
  }

  /**
   * Linear search on the server key; returns null for keys with no matching section, and
   * onFormsLoaded skips those.
   */
  private ResumeSection sectionForKey(String key) {
    for (ResumeSection section : ResumeSection.values()) {
      if (section.tag.equals(key)) {
        return section;
      }
    }
    return null;
  }

  private void loadSections(ResumeSection section, Bundle args) {
    Disposable sub = ApiWrapper.getMyResumeForms().subscribe((response) -> {
      onFormsLoaded(section, args, response);
    }, new ErrorHandler());
    subscriptions.add(sub);
  }

  /**
   * Refetches the same form endpoint; the button's loading state is cleared in onProfileFetched on
   * success, or in onCode on an error code.
   */
  private void fetchSectionWithLoading(ResumeSection section, Bundle args,
      LoadingButton loadingButton) {
    loadingButton.setLoading(true);
    Disposable sub = ApiWrapper.getMyResumeForms().subscribe((response) -> {
      onProfileFetched(section, args, loadingButton, response);
    }, new ErrorHandler() {
      @Override
      protected void onCode(int httpCode) {
        super.onCode(httpCode);
        loadingButton.setLoading(false);
      }
    });
    subscriptions.add(sub);
  }

  /**
   * With server sections personal, employment_history, education: progressItems becomes
   * "1","2","3" and sectionOrder becomes PERSONAL, WORK_HISTORY, WORK_HISTORY_LIST, EDUCATION.
   */
  private void onFormsLoaded(ResumeSection section, Bundle args, HttpResponse response) {
    resumeVersion = response.getHeader("Version");
    JobSeekerProfileResponse model = response.getModel(JobSeekerProfileResponse.class);
    jobSeekerProfile = new GetJobSeekerProfile(model);
    for (int i = 1; i <= model.getJobSeekerProfileForm().getSections().size(); i++) {
      progressItems.add(String.format("%s", i));
    }
    for (FieldsSection fieldsSection : model.getJobSeekerProfileForm().getSections()) {
      ResumeSection resumeSection = sectionForKey(fieldsSection.getKey());
      if (resumeSection != null) {
        sectionOrder.add(resumeSection);
        if (resumeSection == ResumeSection.WORK_HISTORY_FRAGMENT) {
          sectionOrder.add(ResumeSection.WORK_HISTORY_LIST_FRAGMENT);
        }
      }
    }
    // Set the adapter again after filling the list, since it was first set while the list was
    // empty.
    seekBar.setAdapter(progressItems);
    showFragment(section, args);
  }

  /**
   * Unlike onFormsLoaded, this leaves sectionOrder and progressItems alone and only refreshes the
   * version and profile before showing the section.
   */
  private void onProfileFetched(ResumeSection section, Bundle args, LoadingButton loadingButton,
      HttpResponse response) {
    resumeVersion = response.getHeader("Version");
    JobSeekerProfileResponse model = response.getModel(JobSeekerProfileResponse.class);
    jobSeekerProfile = new GetJobSeekerProfile(model);
    showFragment(section, args);
    loadingButton.setLoading(false);
  }

  private void scrollToTop() {
    scrollView.fullScroll(View.FOCUS_UP);
  }

  /**
   * Only the personal, professional and work-history sections add a section attribute; the others
   * log just the flow attribute. The refetch then picks up the new version for the next update.
   */
  private void onSectionUpdated(ResumeSection section, Bundle args, LoadingButton loadingButton,
      HttpResponse response) {
    WebEngageTracker.EventAttribute eventAttribute = null;
    switch (section) {
      case PERSONAL_FRAGMENT:
        eventAttribute = WebEngageTracker.EventAttribute.RESUME_UPDATE_SECTION_PERSONAL_DETAILS;
        break;
      case PROFESSIONAL_FRAGMENT:
        eventAttribute = WebEngageTracker.EventAttribute.RESUME_UPDATE_SECTION_PROFESSIONAL_DETAILS;
        break;
      case WORK_HISTORY_FRAGMENT:
        eventAttribute = WebEngageTracker.EventAttribute.RESUME_UPDATE_SECTION_WORK_HISTORY;
        break;
    }
    List<WebEngageTracker.EventAttribute> eventAttributes = new ArrayList<>();
    eventAttributes.add(WebEngageTracker.EventAttribute.RESUME_UPDATE_FLOW_MY_ACCOUNT);
    if (eventAttribute != null) {
      eventAttributes.add(eventAttribute);
    }
    WebEngageTracker.trackEventWithAttributes(WebEngageTracker.AnalyticsEvent.RESUME_UPDATE,
        eventAttributes);
    fetchSectionWithLoading(section, args, loadingButton);
  }

  /**
   * Posting runs the scroll after the current UI-thread work, including the fragment just
   * committed in showFragment.
   */
  private void scrollToTopDeferred() {
    scrollView.post(this::scrollToTop);
  }

  /**
   * Does nothing until onCreateOptionsMenu has stored the menu.
   */
  public void updateMenuState(MenuState state) {
    if (menu == null) {
      return;
    }
    MenuItem applyMenuItem = menu.findItem(R.id.my_resume_menu_apply);
    MenuItem editMenuItem = menu.findItem(R.id.my_resume_menu_edit);

    switch (state) {
      case MENU_EDIT:
        applyMenuItem.setVisible(false);
        editMenuItem.setVisible(true);
        break;
      case MENU_APPLY:
        applyMenuItem.setVisible(true);
        editMenuItem.setVisible(false);
        break;
      case MENU_HIDE_ALL:
        applyMenuItem.setVisible(false);
        editMenuItem.setVisible(false);
        break;
    }
  }

  public GetJobSeekerProfile getJobSeekerProfile() {
    return jobSeekerProfile;
  }

  /**
   * With order PERSONAL, WORK_HISTORY, WORK_HISTORY_LIST, EDUCATION: from PERSONAL the next step
   * is WORK_HISTORY. If the profile's employment_history section already has repeatable items, the
   * list is shown instead. From EDUCATION, or from a section not in the order, the result is
   * HOME_FRAGMENT.
   */
  public ResumeSection nextSection(ResumeSection currentSection) {
    int sectionIndex = sectionOrder.indexOf(currentSection);
    if (sectionIndex >= 0 && sectionOrder.size() > sectionIndex + 1) {
      ResumeSection nextSection = (ResumeSection) sectionOrder.get(sectionIndex + 1);
      if (nextSection == ResumeSection.WORK_HISTORY_FRAGMENT) {
        GetJobSeekerProfile.LocalSection localSection =
            getJobSeekerProfile().getSectionMap().get(ResumeSection.WORK_HISTORY_FRAGMENT.getTag());
        if (localSection.getRepeatableItems().size() > 0) {
          nextSection = ResumeSection.WORK_HISTORY_LIST_FRAGMENT;
        }
      }
      return nextSection;
    } else {
      return ResumeSection.HOME_FRAGMENT;
    }
  }

  public View getBottomPanel() {
    return bottomPanel;
  }

  public void setProgressTitle(String title) {
    progressTitle.setText(title);
  }

  /**
   * The list entry is not a seek-bar step, so any position at or after it moves back by one. In
   * the order above, EDUCATION (index 3) maps to 2, the third label, and WORK_HISTORY_LIST (2)
   * maps to 1, the same step as WORK_HISTORY. An absent section maps to 0.
   */
  public void setSectionProgress(ResumeSection resumeSection) {
    int stepPosition = Math.max(sectionOrder.indexOf(resumeSection), 0);
    int listIndex = sectionOrder.indexOf(ResumeSection.WORK_HISTORY_LIST_FRAGMENT);
    if (listIndex >= 0 && stepPosition >= listIndex) {
      stepPosition--;
    }
    seekBar.setProgress(stepPosition);
  }

  public void setSeekBarVisible(boolean visible) {
    seekBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void showSection(ResumeSection section) {
    showFragment(section, null);
  }

  /**
   * An inclusive pop by name removes any existing entry for this section and all entries above it,
   * so each section appears at most once on the back stack.
   */
  public void showFragment(ResumeSection section, Bundle args) {
    FragmentManager fm = getSupportFragmentManager();
    // The list replaces the work-history form, so the form's entry is popped as well and back does
    // not return to it.
    if (section == ResumeSection.WORK_HISTORY_LIST_FRAGMENT) {
      fm.popBackStackImmediate(ResumeSection.WORK_HISTORY_FRAGMENT.name(),
          FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    fm.popBackStackImmediate(section.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    // Every ResumeSection value has a case, so currentFragment is always assigned before the
    // replace.
    switch (section) {
      case HOME_FRAGMENT:
        currentFragment = MyResumeHomeFragment.newInstance();
        break;
      case PERSONAL_FRAGMENT:
        currentFragment = MyResumePersonalDetailsFragment.newInstance(args);
        break;
      case PROFESSIONAL_FRAGMENT:
        currentFragment = ProfessionalDetailsFragment.newInstance(args);
        break;
      case EDUCATION_FRAGMENT:
        currentFragment = MyResumeEducationFragment.newInstance(args);
        break;
      case WORK_HISTORY_FRAGMENT:
        currentFragment = MyResumeWorkHistoryFragment.newInstance(args);
        break;
      case WORK_HISTORY_LIST_FRAGMENT:
        currentFragment = WorkHistoryListFragment.newInstance(args);
        break;
    }
    fm.beginTransaction().replace(R.id.my_resume_fragment_container, currentFragment, section.name())
        .addToBackStack(section.name())
        .commit();
    // Runs the commit at once, so the new fragment is attached and findTopFragment sees it when
    // this method returns.
    fm.executePendingTransactions();
    scrollToTopDeferred();
  }

  /**
   * The button stays loading through both the update and the refetch that follows it. Only
   * onProfileFetched or an error code clears it.
   */
  public void updateProfile(JobSeekerProfileRequest request, ResumeSection section, Bundle args,
      LoadingButton loadingButton) {
    loadingButton.setLoading(true);
    Disposable sub = ApiWrapper.updateJobSeekerProfile(request, resumeVersion).subscribe((response) -> {
      onSectionUpdated(section, args, loadingButton, response);
    }, new ErrorHandler() {
      @Override
      protected void onCode(int httpCode) {
        super.onCode(httpCode);
        loadingButton.setLoading(false);
      }
    });
    subscriptions.add(sub);
  }

  public void updateProfileWithoutBundle(JobSeekerProfileRequest request, ResumeSection section,
      LoadingButton loadingButton) {
    updateProfile(request, section, null, loadingButton);
  }

  /**
   * With a single entry left the activity finishes. Otherwise back is ignored while the current
   * fragment reports isEnabled(). After a pop, currentFragment is read again from the new top
   * entry.
   */
  @Override
  public void onBackPressed() {
    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
      finish();
    } else {
      if (currentFragment != null && currentFragment.isEnabled()) {
        return;
      }
    }
    super.onBackPressed();
    currentFragment = findTopFragment();
  }

  /**
   * Dialog button clicks are forwarded to the fragment now on screen.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (currentFragment != null) {
      currentFragment.onDialogClick(dialog, which);
    }
  }

  /**
   * Every view is bound before loadSections because onFormsLoaded writes to the seek bar. The seek
   * bar is disabled, so it only shows progress and cannot be dragged.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_resume);
    bottomPanel = findViewById(R.id.my_resume_work_history_list_bottom_panel);
    scrollView = (ScrollView) findViewById(R.id.my_resume_scroll_view);
    seekBarContainer = findViewById(R.id.my_resume_seek_bar_container);
    progressTitle =
        (TextView) seekBarContainer.findViewById(R.id.my_resume_progress_indicator_title);
    seekBar = (IndicatorSeekBar) seekBarContainer.findViewById(R.id.my_resume_indicator_seek_bar);
    seekBar.setAdapter(progressItems);
    seekBar.setEnabled(false);
    loadSections(ResumeSection.HOME_FRAGMENT, null);
    findViewById(R.id.toolbar).setBackgroundColor(
        ThemeUtils.resolveThemeAttr(this, R.attr.primary_blue));

    Analytics2.INSTANCE.logEvent("my_profile", new Bundle());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_my_resume, menu);
    this.menu = menu;
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Disposing the subscriptions drops any request still pending.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    subscriptions.dispose();
  }

  /**
   * A menu action goes to the current fragment as a MenuState; super is called in every case.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (currentFragment == null) {
      return super.onOptionsItemSelected(item);
    }
    if (id == R.id.my_resume_menu_apply) {
      currentFragment.onMenuAction(MenuState.MENU_APPLY);
    } else if (id == R.id.my_resume_menu_edit) {
      currentFragment.onMenuAction(MenuState.MENU_EDIT);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Permission results are passed only to the current fragment; super is not called.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (currentFragment != null) {
      currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Each tag matches a section key in the server's form; name() is used as the fragment tag and
   * the back-stack name.
   */
  enum ResumeSection {
    HOME_FRAGMENT("home"), // Home screen fragment
    PERSONAL_FRAGMENT("personal"), // Personal details fragment
    EDUCATION_FRAGMENT("education"),
    PROFESSIONAL_FRAGMENT("professional"), // Professional details fragment
    WORK_HISTORY_FRAGMENT("employment_history"), // Employment history fragment
    WORK_HISTORY_LIST_FRAGMENT("history_list"); // Work history list fragment

    private final String tag;

    ResumeSection(String tag) {
      this.tag = tag;
    }

    public String getTag() {
      return tag;
    }
  }

  /**
   * Used to set which menu items are visible and also passed to fragments as the chosen menu
   * action.
   */
  enum MenuState {
    MENU_HIDE_ALL,
    MENU_EDIT,
    MENU_APPLY
  }
}
