/*
 * Shows a confirmation screen asking whether a phone number belongs to a named person, using a
 * token, name and number that newInstance stores as fragment arguments and createView reads back.
 * "Yes" logs in through AccountManager.phoneLoginWithSession. On success it shows a welcome
 * message, returns RESULT_OK with the account id to the hosting activity, finishes that activity
 * and records analytics. "No" records a tap and opens a dialog whose button opens a contact web
 * page and finishes the activity. The binding set in createView is shared by every click path, so
 * no handler can run before createView.
 */
package app.login.phone

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import account.AccountManager
import app.analytics.AnalyticsTracker
import app.analytics.WebEngageTracker
import app.common.ui.AdTextUtils
import se.bratato.activity.WebViewActivity
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.response.PhoneLoginVerificationResponse
import se.bratato.widget.LoadingButton
import app.ui.binding.PhoneLoginAttemptBinding
import com.bikroy.R
import se.bratato.notification.Notifier
import ui.fragment.ObservingFragment
import resources.StringResources

class ConfirmIdentityFragment : ObservingFragment() {

    /**
     * Assigned in createView and read by the click handlers and handleLoginResponse.
     */
    private lateinit var mBinding: PhoneLoginAttemptBinding
    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = PhoneLoginAttemptBinding.inflate(inflater!!, container, false)

        // The keys must match those written in newInstance. The "" defaults apply only when a
        // bundle exists but lacks the key; with no bundle these are null and the !! on the next
        // use throws.
        val mobileNumber = arguments?.getString("EXTRA_MOBILE_NUMBER", "")
        val name = arguments?.getString("EXTRA_NAME", "")
        val token = arguments?.getString("EXTRA_TOKEN", "")

        // Each builder formats a resource string and then bolds the inserted values inside the
        // result.
        mBinding.numberBelongsTo.text = buildBelongsToText(name!!, mobileNumber!!)
        mBinding.areYou.text = buildNamePrompt(name)

        // token may still be null here and is passed through unchanged.
        mBinding.yesButton.setOnClickListener {
            onContinueClicked(name, mobileNumber, token, it)
        }

        mBinding.noButton.setOnClickListener {
            onNoClicked(name, mobileNumber, it)
        }

        return mBinding.root
    }

    /**
     * Both inserted values are found with indexOf, which returns the first occurrence. If a value
     * also appears earlier in the formatted template, the bold lands on that earlier copy.
     */
    private fun buildSupportText(): SpannableString {
        val phoneText = getString(R.string.contact_support)
        val phoneNumber = getString(R.string.phone_number_small)
        val text = StringResources.getFormattedString(R.string.please_contact_support, "contact_support", phoneText, "phone_number", phoneNumber)
        val spannable = SpannableString(text)
        val phoneNumberPos = spannable.indexOf(phoneNumber)
        val contactSupportPos = spannable.indexOf(phoneText)
        spannable.setSpan(StyleSpan(Typeface.BOLD), phoneNumberPos, phoneNumberPos + phoneNumber.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), contactSupportPos, contactSupportPos + phoneText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun buildNamePrompt(name: String): SpannableString {
        val text = StringResources.getFormattedString(R.string.are_you, "name", name)
        val spannable = SpannableString(text)
        // For a formatted text such as "Are you Rahim?" with name "Rahim", namePos is 8 and the
        // bold span covers characters 8 to 13.
        val namePos = spannable.indexOf(name)
        spannable.setSpan(StyleSpan(Typeface.BOLD), namePos, namePos + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun buildBelongsToText(name: String, phone: String): SpannableString {
        val text = StringResources.getFormattedString(R.string.you_phone_number_belongs_to, "number", phone, "name", name)
        val spannable = SpannableString(text)
        val phonePos = spannable.indexOf(phone)
        val namePos = spannable.indexOf(name)
        spannable.setSpan(StyleSpan(Typeface.BOLD), phonePos, phonePos + phone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), namePos, namePos + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun onContinueClicked(name: String, mobileNumber: String, token: String?, view: View) {
        // Loading turns on before the request. handleLoginResponse turns it off on success, and
        // the onCode override turns it off on error.
        mBinding.yesButton.setLoading(true)
        AccountManager.INSTANCE.phoneLoginWithSession(name, mobileNumber, token)
            .subscribe({ response -> handleLoginResponse(response) }, object : ErrorHandler() {
                // The base handling runs first, then the button is usable again for a retry.
                override fun onCode(code: Int) {
                    super.onCode(code)
                    mBinding.yesButton.setLoading(false)
                }
            })
    }

    private fun handleLoginResponse(response: PhoneLoginVerificationResponse) {
        mBinding.yesButton.setLoading(false)
        val name = response.account?.profile?.name
        // If the formatted text contains no '!', indexOf below returns -1, so the bold span runs
        // from 0 to 0 and is empty.
        val text = StringResources.getFormattedString(R.string.welcome_back_login_success, "name", name, "market", getString(R.string.market));
        val spannable = SpannableString(text)
        // Bold the greeting up to and including the first '!'
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, text!!.indexOf("!") + 1, 0)
        Notifier.showMessage(spannable)
        // AccountID is null when the response carries no account.
        val intent = Intent()
            .putExtra("isSignUp", false)
            .putExtra("AccountID", response.account?.id)
        // The result must be set before finish() so the caller receives it.
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()

        // finish() only schedules the activity's closing, so these tracking calls still run.
        AnalyticsTracker.trackTap("Confirm User Identity", "Yes", "", response.account?.id)
        WebEngageTracker.loginUser(response.account, WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_PHONE_NUMBER)
    }

    private fun onNoClicked(name: String, phone: String, view: View) {
        showAttemptDialog()
        AnalyticsTracker.trackTap("Confirm User Identity", "No", name, phone)
    }

    private fun showAttemptDialog() {
        // The custom view must be set before show(). The continue button holds a reference to this
        // same dialog so that it can dismiss it.
        val attemptDialog = AlertDialog.Builder(requireContext(), R.style.PhoneLoginDialog).create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_phone_login_attempt_no, null)
        val button = dialogView.findViewById<LoadingButton>(R.id.continueButton)
        val contactSupport = dialogView.findViewById<TextView>(R.id.contactSupport)
        contactSupport.text = buildSupportText()
        attemptDialog.setView(dialogView)
        button.setOnClickListener {
            onDialogContinue(attemptDialog, it)
        }
        // Touching outside does not close the dialog. The continue button is the only in-view way
        // out.
        attemptDialog.setCanceledOnTouchOutside(false)
        attemptDialog.show()
    }

    private fun onDialogContinue(dialog: AlertDialog, view: View?) {
        // The web page is started first, then the dialog is dismissed and this activity finished,
        // so going back from the page does not return here.
        requireActivity().startActivity(WebViewActivity.createIntent(requireContext(), "", AdTextUtils.getContactUrl()))
        dialog.dismiss()
        requireActivity().finish()
    }

    companion object {
        /**
         * The argument keys written here are the ones createView reads.
         */
        fun newInstance(token: String, name: String, number: String): ConfirmIdentityFragment {
            val fragment = ConfirmIdentityFragment()
            val args = Bundle()
            args.putString("EXTRA_TOKEN", token)
            args.putString("EXTRA_NAME", name)
            args.putString("EXTRA_MOBILE_NUMBER", number)
            fragment.setArguments(args)
            return fragment
        }
    }
}
