/*
 * Runs a two-step location picker in which onCreate puts the first-level fragment into the
 * container and live data from the view model drives every later step. A first-level pick pushes a
 * second-level fragment onto the back stack. A second-level pick returns the node's id and name as
 * an OK result and finishes. A true value on loadingLiveData opens an exit dialog whose confirm
 * button finishes with result code 1001. The view model must be assigned before observeViewModel
 * runs, because the observers read it.
 */
package se.bratato.mvvm.view.activity

import account.AppSettings
import adpost.LocationPickerViewModel
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.lifecycle.ViewModelProvider
import com.bikroy.R
import ad.review.LocationFragment
import ad.review.LocationL2Fragment
import app.location.LocationTree
import se.bratato.activity.BaseActivity
import app.common.ui.ThemeUtils

class LocationPickerActivity : BaseActivity()  {

    private lateinit var mViewModel: LocationPickerViewModel
    /**
     * Assigned only on a fresh start with no saved state; after recreation the fragment manager
     * restores the container's fragment and this stays unset.
     */
    private lateinit var mLocationL1Fragment: LocationFragment

    /**
     * Observers are tied to this activity's lifecycle, so they fire only while it is at least
     * started and are removed when it is destroyed.
     */
    private fun observeViewModel() {
        mViewModel.getLocationL1LiveData().observe(this) { location ->
            showLocationL2(location)
        }

        mViewModel.getLocationL2LiveData().observe(this) { location ->
            returnSelectedLocation(location)
        }

        mViewModel.loadingLiveData.observe(this) { location ->
            showExitDialog(location)
        }

    }


    private fun showLocationL2(location: LocationTree.LocationNode?) {
        // Null is ignored, and nothing is pushed if the container already holds a
        // LocationL2Fragment, so a repeated first-level value does not stack a second copy.
        if (location != null && supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is LocationL2Fragment) {
            val fragment = LocationL2Fragment.newInstance(location.id, location.name)
            // addToBackStack(null) lets the back button pop the second level and show the
            // first-level list again.
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
        }
    }

    /**
     * A null node is ignored, so the activity stays open until a real second-level pick arrives.
     */
    private fun returnSelectedLocation(location: LocationTree.LocationNode?) {
        if (location != null) {
            val resultIntent = Intent().apply {
                // The caller reads the picked location under these two extra keys.
                putExtra("SelectedLocationId", location.id)
                putExtra("SelectedLocationName", location.name)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * A false value does nothing; only true builds and shows the dialog.
     */
    private fun showExitDialog(location: Boolean) {
        if (location) {
            val title = getString(R.string.post_ad_v2_exit_form_title)
            val spannableTitle = SpannableString(title)
            // The bold span and the colour span both cover the whole title, from 0 to its length.
            spannableTitle.setSpan(StyleSpan(Typeface.BOLD), 0, spannableTitle.length, 0)
            spannableTitle.setSpan(
                ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.primary_dark)),
                0, // start index
                spannableTitle.length, // end index
                0
            )

            val message = getString(R.string.post_ad_v2_exit_form_message)
            val spannableMessage = SpannableString(message)
            spannableMessage.setSpan(
                ForegroundColorSpan(ThemeUtils.resolveThemeAttr(context, R.attr.property_grey)),
                0, // start index
                spannableMessage.length, // end index
                0
            )

            // The dialog style follows the app's dark-theme setting rather than the system
            // setting.
            val dialogTheme: Int = if (AppSettings.isDarkTheme()) {
                R.style.fullScreenDialogDark
            } else {
                R.style.fullScreenDialog
            }
            // The negative button is labelled "yes" and confirms the exit. The positive button is
            // labelled "no" and has a null listener, so it only dismisses the dialog.
            val builder = AlertDialog.Builder(this, dialogTheme)
                .setTitle(spannableTitle)
                .setMessage(spannableMessage)
                .setNegativeButton(
                    getString(R.string.post_edit_ad_close_yes)
                ) { dialogInterface: DialogInterface, which: Int ->
                    onExitConfirmed(dialogInterface, which)
                }
                .setPositiveButton(
                    getString(R.string.post_edit_ad_close_no),
                    null
                )

            val dialog = builder.create()
            // Dialog buttons can only be fetched once the dialog is shown, so the styling runs in
            // the show listener.
            dialog.setOnShowListener { dialogInterface: DialogInterface ->
                styleDialogButtons(
                    dialog,
                    dialogInterface
                )
            }
            dialog.show()
        }
    }

    private fun onExitConfirmed(dialogInterface: DialogInterface, which: Int) {
        // 1001 differs from both RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
        // confirmed exit apart from a pick or a plain back press.
        setResult(1001)
        finish()
    }

    private fun styleDialogButtons(dialog: AlertDialog, dialogInterface: DialogInterface) {
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.isAllCaps = false
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.isAllCaps = false

        // AlertDialog.BUTTON_* and DialogInterface.BUTTON_* are the same constants, so these are
        // the same two buttons as above. Exit ends up grey and stay ends up green.
        val cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        cancelButton.setTextColor(ThemeUtils.resolveThemeAttr(this.context, R.attr.property_grey))

        val continueButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        continueButton.setTextColor(ThemeUtils.resolveThemeAttr(this.context, R.attr.primary_green))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)

        // ViewModelProvider(this) scopes the model to this activity, so it survives configuration
        // changes.
        mViewModel = ViewModelProvider(this).get(LocationPickerViewModel::class.java)

        // Initialize and show LocationFragment as the first step
        if (savedInstanceState == null) {
            // Skipped on recreation, because the fragment manager has already restored whatever
            // fragment was showing.
            mLocationL1Fragment = LocationFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, mLocationL1Fragment)
                .commit()
        }

        // Called after mViewModel is assigned, because the observers dereference it.
        observeViewModel()
    }

}
