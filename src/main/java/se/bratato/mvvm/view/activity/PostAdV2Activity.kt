/*
 * Runs the post-ad and edit-ad form flow. onCreate reads the intent extras: an ad id selects edit
 * mode and loads the existing ad's form, while a missing id creates a random form id and loads a
 * new form for the category, location and ad type. LiveData events from AdPostViewModel are
 * forwarded to handlers in the companion object, which swap fragments, size the progress line,
 * show the exit dialog or close the screen. Every step fragment is pushed onto the back stack, so
 * backStackEntryCount serves as the current step both for the progress line and for jumping back
 * to an earlier step.
 */
package se.bratato.mvvm.view.activity

import adpost.AdPostViewModel
import ad.review.AdReviewFragment
import ad.review.DoorstepDeliveryFieldFragment
import ad.review.TreeFieldFragment
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics.AdjustTracker
import app.analytics.Analytics2
import app.analytics.WebEngageTracker
import app.binding.hide
import app.binding.show
import app.common.ui.ThemeUtils
import app.postad.PostAdFragmentCallback
import app.ui.binding.PostAdV2Binding
import com.bikroy.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.bratato.BratatoApplication
import se.bratato.activity.BaseActivity
import java.util.Random

class PostAdV2Activity : BaseActivity() {

    lateinit var mViewModel: AdPostViewModel
    private lateinit var mBinding: PostAdV2Binding
    
    /**
     * True until updateHintVisibility first runs, so the membership hint can appear at most once.
     */
    private var firstRun = true
    /**
     * Number of form fields reported by the view model; updateProgressBar hides the progress line
     * once the back stack grows past it.
     */
    private var maxProgress = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PostAdV2Binding.inflate(layoutInflater)
        setContentView(mBinding.root)

        mViewModel = ViewModelProvider(this).get(AdPostViewModel::class.java)

        // Missing numeric extras default to 0, which happens on the edit path because
        // createAdIntent sets only the ad id.
        val categoryId = intent.getIntExtra(CATEGORY_ID_KEY, 0)
        val locationId = intent.getIntExtra(LOCATION_ID_KEY, 0)
        val adTypeKey = intent.getStringExtra(AD_TYPE_KEY)
        val adId = intent.getStringExtra(AD_ID_KEY)

        // Whether the ad id extra is present is the only thing that chooses edit mode over
        // creating a new ad.
        if (adId != null) {
            mViewModel.initAd(adId, true)
            showProgress()
        } else {
            // The seed is the uptime in milliseconds, and nextInt can be negative, so the id may
            // look like "-48213".
            val formId = Random(SystemClock.elapsedRealtime()).nextInt().toString()
            mViewModel.initAd(formId, false)
            // A new ad needs the ad type extra that createIntentForCategory always sets; without
            // it the !! throws here.
            initNewAd(categoryId, locationId, adTypeKey!!)

            // Track Ad Event
            WebEngageTracker.trackAdEventFull(
                    WebEngageTracker.AnalyticsEvent.POST_AD_PAGE, categoryId, locationId, null, null, null)
            val adjustTracker = AdjustTracker(BratatoApplication.appContext)
            adjustTracker.trackEvent(AdjustTracker.AdEvent.AD_POST_POST_AD_FORM)

            mViewModel.loadPhoneNumbers()
        }

        // Registered after the initial form load begins, so that back stack changes from each
        // fragment push or pop reach the callback.
        supportFragmentManager.addOnBackStackChangedListener(PostAdFragmentCallback(this))
        observeViewModel()
    }

    private fun observeViewModel() {
        // Each observer passes this activity into a companion handler, because those handlers live
        // outside the instance.
        mViewModel.formReady.observe(this) {
            onSubmitFinished(this, it) }

        mViewModel.primaryReorderEvent.observe(this) {
            showExitDialog(this, it) }

        mViewModel.fieldCountEvent.observe(this) {
            setProgressMax(this, it) }

        mViewModel.uploadReady.observe(this) {
            // A null upload flag counts as false, so no fragment is shown.
            navigateToStart(this, it ?: false) }

        mViewModel.listingEvent.observe(this) {
            popBackStackTo(this, it) }

        mViewModel.errorEvent.observe(this) {
            onAdPublished(this, it) }
    }

    private fun showProgress() {
        mBinding.progressBar.visibility = View.VISIBLE
        mViewModel.loadEditAdForm()
    }

    private fun initNewAd(categoryId: Int, locationId: Int, adTypeKey: String) {
        mBinding.progressBar.visibility = View.VISIBLE
        mViewModel.loadPostAdForm(categoryId, locationId, adTypeKey)

        Analytics2.logEvent("post_ad_form", categoryId, locationId, Bundle())
    }

    private fun updateHintVisibility() {
        // The hint is shown only on the first call and only for members; every later call hides
        // it.
        if (firstRun && mViewModel.hasMembership()) {
            mBinding.memberNotification.visibility = View.VISIBLE
            mBinding.memberNotification.text = mViewModel.membershipMessage
        } else {
            mBinding.memberNotification.visibility = View.GONE
        }
        firstRun = false
    }

    /**
     * Every replaced fragment is added to the back stack without a name, so each form step adds
     * exactly one entry to the count used for progress.
     */
    fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        val manager = supportFragmentManager
        // The last fragment in the manager's list is treated as the visible step.
        val current: Fragment? = manager.fragments.lastOrNull()
        
        when {
            // Order matters: a tree field in a child state goes back up a level and a doorstep
            // field gets to show its prompt before any back stack change. With a single entry left
            // the activity finishes rather than popping to an empty container.
            current is TreeFieldFragment && current.isChildState() -> current.returnToParentState()
            current is DoorstepDeliveryFieldFragment && current.canShowDoorstep() -> current.showDoorstepIfEligible()
            manager.backStackEntryCount == 1 -> finish()
            else -> super.onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        private const val CATEGORY_ID_KEY = "CategoryId"
        private const val AD_TYPE_KEY = "adTypeKey"
        private const val AD_ID_KEY = "adId"
        private const val LOCATION_ID_KEY = "locationId"

        /**
         * Result code returned to the caller when the user confirms leaving the form.
         */
        private const val RESULT_EXIT_FORM = 1001

        fun createIntentForCategory(context: Context, categoryId: Int, locationId: Int, adTypeKey: String): Intent {
            val intent = Intent(context, PostAdV2Activity::class.java)
            intent.putExtra(CATEGORY_ID_KEY, categoryId)
            intent.putExtra(LOCATION_ID_KEY, locationId)
            intent.putExtra(AD_TYPE_KEY, adTypeKey)
            return intent
        }

        @JvmStatic
        fun createAdIntent(context: Context, adId: String): Intent {
            val intent = Intent(context, PostAdV2Activity::class.java)
            intent.putExtra(AD_ID_KEY, adId)
            return intent
        }

        private fun onSubmitFinished(activity: PostAdV2Activity, isSubmitting: Boolean?) {
            // Only true acts; null and false are ignored. Edit mode jumps straight to the review
            // fragment, while a new ad shows the field fragment from the view model, and nothing
            // is shown if that is null.
            if (isSubmitting == true) {
                if (activity.mBinding.progressBar.visibility == View.VISIBLE) {
                    activity.mBinding.progressBar.hide()
                }
                if (activity.mViewModel.isEditMode) {
                    activity.replaceFragment(AdReviewFragment.newInstance())
                } else {
                    activity.mViewModel.getFieldFragment()?.let { activity.replaceFragment(it) }
                }
                activity.updateHintVisibility()
            }
        }

        private fun showExitDialog(activity: PostAdV2Activity, shouldShow: Boolean) {
            if (shouldShow) {
                val builder = SpannableString(activity.getString(R.string.post_ad_v2_exit_form_title))
                // Both spans cover the whole title, so the full text is bold and uses the
                // primary_dark theme color.
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, 0)
                builder.setSpan(ForegroundColorSpan(ThemeUtils.resolveThemeAttr(activity.context, R.attr.primary_dark)), 0, builder.length, 0)

                val messageBuilder = SpannableString(activity.getString(R.string.post_ad_v2_exit_form_message))
                messageBuilder.setSpan(ForegroundColorSpan(ThemeUtils.resolveThemeAttr(activity.context, R.attr.property_grey)), 0, messageBuilder.length, 0)

                // The negative button, labelled with the "yes" string, confirms the exit; the
                // positive "no" button has no listener, so it only dismisses the dialog.
                val dialog = AlertDialog.Builder(activity)
                        .setTitle(builder)
                        .setMessage(messageBuilder)
                        .setNegativeButton(activity.getString(R.string.post_edit_ad_close_yes)) { dialog, id -> onExitConfirmed(activity, dialog, id) }
                        .setPositiveButton(activity.getString(R.string.post_edit_ad_close_no), null)
                        .create()

                // Styling waits for the show listener because AlertDialog creates its buttons only
                // when the dialog is shown, and getButton would return null before that.
                dialog.setOnShowListener { d -> styleDialogButtons(dialog, activity, d) }
                
                val window = dialog.getWindow()
                if (window != null) {
                    window.setBackgroundDrawableResource(R.drawable.background_pure_white_drawable)
                }
                dialog.show()
            }
        }

        private fun onExitConfirmed(activity: PostAdV2Activity, dialog: DialogInterface, id: Int) {
            // The result is set before finish so that the caller receives RESULT_EXIT_FORM.
            activity.setResult(RESULT_EXIT_FORM)
            activity.finish()
        }

        private fun styleDialogButtons(dialog: AlertDialog, activity: PostAdV2Activity, d: DialogInterface) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ThemeUtils.resolveThemeAttr(activity.context, R.attr.property_grey))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeUtils.resolveThemeAttr(activity.context, R.attr.primary_green))
        }

        private fun setProgressMax(activity: PostAdV2Activity, count: Int) {
            // The max is also kept in maxProgress so updateProgressBar can compare the back stack
            // depth against it.
            activity.mBinding.lineProgress.max = count
            activity.maxProgress = count
        }

        private fun navigateToStart(activity: PostAdV2Activity, uploadReady: Boolean) {
            if (uploadReady) {
                activity.replaceFragment(AdReviewFragment.newInstance())
            }
        }

        private fun popBackStackTo(activity: PostAdV2Activity, popTo: Pair<Int, Boolean>) {
            val backStackIndex = popTo.first
            val isFormSubmitted = popTo.second
            // Pops until the depth equals the requested index; for example, index 2 with 5 entries
            // pops three times, while an index at or above the count pops nothing.
            while (backStackIndex < activity.supportFragmentManager.backStackEntryCount) {
                activity.supportFragmentManager.popBackStackImmediate()
            }
            if (isFormSubmitted) {
                // Once the form is submitted, a further back press runs the same branching as a
                // user press, which finishes the activity if one entry remains.
                activity.onBackPressed()
            }
        }

        private fun onAdPublished(activity: PostAdV2Activity, shouldShowSuccess: Boolean) {
            if (shouldShowSuccess) {
                activity.mBinding.progressBar.visibility = View.GONE
                // Close the screen after a short delay
                activity.lifecycleScope.launch {
                    delay(5000L)
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }

        @JvmStatic
        fun updateProgressBar(activity: PostAdV2Activity) {
            // The back stack depth is passed to the view model as the current field index.
            activity.mViewModel.setCurrentFieldIndex(activity.supportFragmentManager.backStackEntryCount)
            if (activity.mViewModel.isEditMode) {
                activity.mBinding.lineProgress.hide()
            } else if (activity.supportFragmentManager.backStackEntryCount <= activity.maxProgress) {
                activity.mBinding.lineProgress.show()
                activity.mBinding.lineProgress.progress = activity.supportFragmentManager.backStackEntryCount
            } else {
                activity.mBinding.lineProgress.hide()
            }
        }
    }
}
