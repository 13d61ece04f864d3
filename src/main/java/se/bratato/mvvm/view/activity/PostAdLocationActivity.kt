/*
 * Lets the user confirm or change the ad's location and then moves on to the ad form, passing the
 * outcome back through the chain of screens. onCreate reads the category, ad type and tooltip from
 * the intent, wires the clicks and picks a starting location from the profile, the account default
 * or a repository leaf. Two result launchers share this state: the location picker updates
 * locationId and locationName, and Next sends locationId, the category and the ad type to the
 * form. Result code 1001 from either child also closes this screen with RESULT_CANCELED, so one
 * close request can unwind several screens.
 */
package se.bratato.mvvm.view.activity

import account.AccountManager
import app.analytics.AnalyticsTracker
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.binding.PostAdLocationBinding
import com.bikroy.R
import app.location.LocationRepository
import se.bratato.activity.BaseActivity
import app.common.ui.ThemeUtils

/**
 * Location step of the post-ad flow.
 * Pre-populates from the user's saved location; on Next, forwards IDs to PostAdV2Activity.
 */
class PostAdLocationActivity : BaseActivity() {

    private lateinit var mBinding: PostAdLocationBinding

    /**
     * Stays null until a saved location loads or the picker returns one; while it is null, Next
     * does nothing.
     */
    private var locationId: Int? = null
    private var locationName: String? = null
    private var categoryId: Int? = null
    private var adTypeKey: String? = null

    private val locationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        if (r.resultCode == RESULT_OK) {
            // A missing extra gives 0, and a null result intent sets locationId back to null.
            locationId = r.data?.getIntExtra("SelectedLocationId", 0)
            locationName = r.data?.getStringExtra("SelectedLocationName")
            // The label changes only when a name came back, but locationId is updated either way.
            locationName?.let { mBinding.selectedLocationTv.text = it }
        } else if (r.resultCode == 1001) {
            // The child asked to close; close this screen as well
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    // Launches PostAdV2Activity and closes this screen when it finishes successfully
    private val formLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        if (r.resultCode == RESULT_OK) {
            // Passes success up so that the screen that launched this one also sees RESULT_OK and
            // can close.
            setResult(RESULT_OK)
            finish()
        } else if (r.resultCode == 1001) {
            // The child asked to close; close this screen as well
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PostAdLocationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // A missing extra gives 0; a null intent leaves categoryId null.
        categoryId = intent?.getIntExtra("SelectedCategoryId", 0)
        adTypeKey = intent?.getStringExtra("SelectedAdTypeKey")
        // The tooltip replaces the layout's default info text only when the caller supplied one.
        intent?.getStringExtra("SelectedToolTip")?.let { mBinding.locationInfoTv.text = it }

        bindClicks()

        // The starting location is filled in only when no location has been chosen yet.
        if (locationId == null) loadSavedLocation()
    }

    private fun bindClicks() {
        mBinding.back.setOnClickListener { v ->
            AnalyticsTracker.trackTap(
                "PostAdLocationActivity-Location",
                "Back",
                null,
                AccountManager.INSTANCE.accountId
            )
            setResult(RESULT_CANCELED)
            finish()
        }

        mBinding.close.setOnClickListener { v ->
            AnalyticsTracker.trackTap(
                "PostAdLocationActivity-Location",
                "Close",
                null,
                AccountManager.INSTANCE.accountId
            )
            showCloseAlert()
        }

        mBinding.changeLocationTv.setOnClickListener { launchLocationPicker() }
        mBinding.selectedLocationTv.setOnClickListener { launchLocationPicker() }
        mBinding.iconLocationIv.setOnClickListener { launchLocationPicker() }

        mBinding.locationNextTv.setOnClickListener { v ->
            val id = locationId ?: return@setOnClickListener
            // The tap is tracked only when the repository resolves the id, but navigation goes
            // ahead either way.
            LocationRepository.INSTANCE.getLocationById(id)?.let {
                AnalyticsTracker.trackTap(
                    "PostAdLocationActivity-Location",
                    "Next",
                    it.name,
                    AccountManager.INSTANCE.accountId
                )
            }
            // This combines the category and ad type received in onCreate with the chosen location
            // id.
            val intent = PostAdV2Activity.createIntentForCategory(
                this, categoryId!!, id, adTypeKey!!
            )
            formLauncher.launch(intent)
        }
    }

    private fun launchLocationPicker() {
        AnalyticsTracker.trackTap(
            "PostAdLocationActivity-Location",
            "Change",
            null,
            AccountManager.INSTANCE.accountId
        )
        // The picked location comes back through locationLauncher's callback.
        locationLauncher.launch(Intent(this, LocationPickerActivity::class.java))
    }

    private fun showCloseAlert() {
        val title = SpannableString(getString(R.string.post_ad_v2_exit_form_title)).apply {
            // Each span covers the whole string, from 0 to length, with no span flags.
            setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            setSpan(ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark)), 0, length, 0)
        }
        val message = SpannableString(getString(R.string.post_ad_v2_exit_form_message)).apply {
            setSpan(ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.property_grey)), 0, length, 0)
        }

        // The negative "yes" button closes the flow with RESULT_CANCELED; the positive "no" button
        // has no listener, so it only dismisses the dialog.
        val dialog = AlertDialog.Builder(this, R.style.AlertDialog)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(getString(R.string.post_edit_ad_close_yes)) { _, _ ->
                setResult(RESULT_CANCELED)
                finish()
            }
            .setPositiveButton(getString(R.string.post_edit_ad_close_no), null)
            .create()

        // The buttons are styled in the show listener, once the shown dialog can return them
        // through getButton.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ThemeUtils.resolveThemeAttr(context, R.attr.property_grey)
            )
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ThemeUtils.resolveThemeAttr(context, R.attr.primary_green)
            )
        }
        dialog.show()
    }

    /**
     * Tries sources in order until one gives an active leaf. For example, a deactivated profile
     * location is skipped, the account default is tried next, and if that default is not a leaf,
     * findLeafLocation supplies one.
     */
    private fun loadSavedLocation() {
        val profile = AccountManager.INSTANCE.profile
        // A profile location that is deactivated is treated as absent, without asking the
        // repository.
        var location = if (profile?.location != null && !profile.location.isDeactivated()) {
            LocationRepository.INSTANCE.getLocationFor(profile.location)
        } else {
            null
        }
        if (location == null) location = AccountManager.INSTANCE.defaultLocation
        // Fall back when the location is missing, deactivated or not a leaf
        if (location == null || location.isDeactivated() || !location.isLeaf) {
            location = LocationRepository.INSTANCE.findLeafLocation()
        }

        // When every source gives null, locationId stays null and Next stays inactive until the
        // user picks a location.
        location?.let {
            locationId = it.id
            locationName = it.name
            mBinding.selectedLocationTv.text = locationName
        }
    }

    companion object {
        /**
         * The extra keys written here must match the ones onCreate reads.
         */
        fun createIntent(context: Context, adTypeKey: String, categoryId: Int, toolTip: String?): Intent =
            Intent(context, PostAdLocationActivity::class.java).apply {
                putExtra("SelectedCategoryId", categoryId)
                putExtra("SelectedAdTypeKey", adTypeKey)
                putExtra("SelectedToolTip", toolTip)
            }
    }
}
