/*
 * Full-screen dialog that asks why the user wants to delete their account, then confirms and
 * carries out the deletion. Checking a radio button stores its tag as the selected reason and
 * enables Continue. Continue swaps the reason list for yes/no buttons and logs the reason to
 * analytics. Yes sends the delete request, and on success signs the user out of Facebook and
 * Google, clears the session and closes the dialog. No and the close button just dismiss it.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import account.AccountManager
import app.analytics.AnalyticsTracker
import app.common.ui.ViewUtils
import app.common.ui.ThemeUtils
import text.StringUtils
import com.facebook.login.LoginManager
import com.bikroy.R
import se.bratato.activity.BaseActivity
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.request.DeleteAccount
import se.bratato.api.models.request.DeleteReason
import se.bratato.widget.HelperTextInputLayout
import ui.fragment.FullScreenDialogFragment

class DeleteAccountReasonDialog : FullScreenDialogFragment() {
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var mOtherReasonLayout: HelperTextInputLayout
    private lateinit var mContinueButton: TextView

    /**
     * Tag of the checked radio button. It stays empty until one is checked, and the value "other"
     * switches on the free-text field both here and in the request.
     */
    private var selectedReason = ""

    private val reasonCheckedListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId -> onReasonChecked(group, checkedId) }

    public override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With attachToRoot true, inflate returns the container when one is given, so the lookups
        // below search from that container.
        val rootView = ThemeUtils.inflateWithTheme(requireActivity(), inflater!!)
            .inflate(R.layout.dialog_fragment_delete_account_reason, container, true)
        hideTitle()
        hideBackButton()
        mRadioGroup = rootView.findViewById(R.id.radioGroup)
        mContinueButton = rootView.findViewById(R.id.buttonContinue)
        val yesButton = rootView.findViewById<View>(R.id.buttonYesDelete)
        val noButton = rootView.findViewById<View>(R.id.buttonNoKeep)
        val messageView = rootView.findViewById<TextView>(R.id.message)
        mRadioGroup.setOnCheckedChangeListener(reasonCheckedListener)
        mOtherReasonLayout = rootView.findViewById(R.id.otherReason)

        rootView.findViewById<View>(R.id.close).setOnClickListener(::onCloseClick)
        noButton.setOnClickListener(::onKeepAccountClick)
        yesButton.setOnClickListener(::onDeleteAccountClick)
        // The yes, no and message views are not fields, so this lambda captures them for the
        // confirmation step.
        mContinueButton.setOnClickListener { onContinueClick(yesButton, noButton, messageView, it) }
        return rootView
    }

    /**
     * Moves to the second step. It hides the reason choices and Continue, shows the yes/no buttons
     * and the confirmation text, then logs the chosen reason once per click.
     */
    private fun onContinueClick(yesButton: View, noButton: View, messageView: TextView, v: View) {
        ViewUtils.setVisibility(View.GONE, mContinueButton, mRadioGroup, mOtherReasonLayout)
        ViewUtils.setVisibility(View.VISIBLE, yesButton, noButton)
        messageView.text = getString(R.string.settings_message_sure_want_to_delete)
        if (selectedReason == "other") {
            val otherAnalyticReason = mOtherReasonLayout.editText?.text?.toString()
            // Falls back to the reason key when no text was entered
            AnalyticsTracker.trackStructured(
                "Delete Account Reason - Other",
                if (StringUtils.isEmpty(otherAnalyticReason)) selectedReason else otherAnalyticReason,
                "",
                ""
            )
        } else {
            AnalyticsTracker.trackStructured("Delete Account Reason", selectedReason, "", "")
        }
    }

    /**
     * The checked view is cast to RadioButton and its tag becomes the reason key, so every button
     * in the group needs a tag. Continue is enabled here, after the first selection.
     */
    private fun onReasonChecked(group: RadioGroup, checkedId: Int) {
        val checkedButton = group.findViewById<View>(checkedId) as RadioButton
        selectedReason = checkedButton.tag.toString()
        if (selectedReason == "other") {
            mOtherReasonLayout.visibility = View.VISIBLE
        } else {
            mOtherReasonLayout.visibility = View.GONE
        }
        mContinueButton.isEnabled = true
    }

    private fun onDeleteAccountClick(v: View) {
        AnalyticsTracker.trackTap("Delete account", "YesDeleteMyAccount")
        deleteAccount()
    }

    /**
     * Only the "other" reason sends the typed text, which is null when the layout has no edit
     * text.
     */
    private fun deleteAccount() {
        val reason: DeleteReason
        if (selectedReason == "other") {
            reason = DeleteReason(selectedReason, mOtherReasonLayout.editText?.text?.toString())
        } else {
            reason = DeleteReason(selectedReason)
        }
        // Success goes to onDeleteSuccess and errors go to DeleteAccountErrorHandler.
        ApiWrapper.deleteAccount(DeleteAccount(reason)).subscribe({ onDeleteSuccess(it) }, DeleteAccountErrorHandler())
    }

    /**
     * The response body is ignored. The host activity is cast to BaseActivity, and the Google
     * sign-out is skipped when it is null. The local session is cleared before the dialog closes.
     */
    private fun onDeleteSuccess(response: Any?) {
        LoginManager.getInstance().logOut()
        (activity as BaseActivity?)?.signOutGoogle()
        AccountManager.INSTANCE.clearSession()
        dismiss()
    }

    private fun onKeepAccountClick(v: View) {
        AnalyticsTracker.trackTap("Delete account", "NoKeepMyAccount")
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * Adds nothing of its own, so it uses the base ErrorHandler behaviour.
     */
    class DeleteAccountErrorHandler : ErrorHandler()

    companion object {
        @JvmStatic
        fun newInstance() = DeleteAccountReasonDialog()
    }
}
