/*
 * Shows the last step of posting an ad: the signed-in user's name and e-mail, the phone numbers
 * for the ad and the button that submits it. The phone list lives in this fragment's own set. It
 * is seeded once from the shared AdPostViewModel and changed by delete taps and by numbers that
 * pass verification. A new number goes to PhoneVerificationViewModel, whose state either adds it
 * at once when it is already verified or shows the code input; verifyCode then checks the code
 * through AccountManager. submit passes a copy of the set to the view model, and the result
 * returns through resultEvent.
 */
package ad.review

import account.AccountManager
import adpost.AdPostViewModel
import adpost.PhoneVerificationViewModel
import adpost.PhoneVerificationViewModel.VerificationState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.show
import app.ui.binding.ContactDetailFieldBinding
import app.ui.binding.VerifiedPhoneNumberItemBinding
import com.bikroy.R
import dialogs.DuplicatePhoneDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import se.bratato.BratatoApplication
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.request.Phone
import se.bratato.api.models.request.PhoneCode
import se.bratato.dialog.PostConfirmedAdConfirmationDialog
import se.bratato.mvvm.model.PostAdResponse
import se.bratato.mvvm.model.PostAdResponseType
import toast.Toaster
import ui.fragment.ObservingFragment

/**
 * The last step of the post-ad form: the seller's name and e-mail, the phone numbers shown on the ad
 * (a new one is verified with a code sent to it), the ad's preview and the button that posts the ad.
 */
class ContactDetailFieldFragment : ObservingFragment() {

    /**
     * Scoped to the activity, so the form's other steps share this post-ad state; the verification
     * view model belongs to this fragment only.
     */
    private val viewModel: AdPostViewModel by activityViewModels()
    private val phoneViewModel: PhoneVerificationViewModel by viewModels()

    /**
     * Set in createView and cleared in onDestroyView; getBinding throws outside that span.
     */
    private var binding: ContactDetailFieldBinding? = null
    private lateinit var mFieldKey: String
    private val mScreenName = "ContactDetailFieldFragment-ContactDetails"
    /**
     * Keeps insertion order for display and ignores a number added twice.
     */
    private val phoneNumbers = LinkedHashSet<String>()
    /**
     * The number a code was sent to and that is not yet verified; null when no verification is in
     * progress.
     */
    private var pendingPhone: String? = null
    private val disposables = CompositeDisposable()

    private fun getBinding(): ContactDetailFieldBinding = binding!!

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContactDetailFieldBinding.inflate(inflater!!, container, false)
        return getBinding().root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFieldKey = arguments?.getString("FieldKEY", "").toString()

        val manager = AccountManager.INSTANCE
        getBinding().name.text = manager.profile?.name
        getBinding().email.text = manager.login?.email
        if (manager.login?.email.isNullOrEmpty()) {
            getBinding().emailTitle.hide()
            getBinding().email.hide()
        }
        // The add-number form and every verification widget start hidden; showPhoneNumbers and the
        // verification states reveal them.
        getBinding().addNumberContainer.hide()
        getBinding().otpInput.hide()
        getBinding().otpSendMessage.hide()
        getBinding().verifyButton.hide()
        getBinding().resendOtp.hide()
        getBinding().invalidPhoneNumberMsg.hide()
        // When an existing ad is being edited, the back and review buttons are hidden.
        if (viewModel.isEditMode()) {
            getBinding().back.hide()
            getBinding().review.hide()
        } else {
            getBinding().back.show()
        }

        bindClickListeners()
        observeData()
        // Requested after the observers are registered; the numbers arrive through
        // phoneNumbersEvent.
        viewModel.loadPhoneNumbers()
    }

    private fun bindClickListeners() {
        getBinding().back.setOnClickListener {
            AnalyticsTracker.trackTap(mScreenName, "Back", null, AccountManager.INSTANCE.accountId)
            activity?.onBackPressed()
        }
        getBinding().close.setOnClickListener {
            AnalyticsTracker.trackTap(mScreenName, "Close", null, AccountManager.INSTANCE.accountId)
            if (viewModel.isEditMode()) {
                activity?.supportFragmentManager?.popBackStackImmediate()
            } else {
                viewModel.notifyImagesChanged()
            }
        }
        getBinding().addAnotherNumber.setOnClickListener {
            getBinding().addNumberContainer.show()
            getBinding().addAnotherNumber.hide()
        }
        getBinding().addButton.setOnClickListener {
            // Missing text becomes an empty string, and any earlier error message is hidden before
            // the new attempt.
            val phone = getBinding().phoneNumberInput.text?.toString()?.trim() ?: ""
            getBinding().invalidPhoneNumberMsg.hide()
            phoneViewModel.submitPhoneNumber(phone)
        }
        getBinding().verifyButton.setOnClickListener { verifyCode() }
        getBinding().resendOtp.setOnClickListener { resendCode() }
        getBinding().review.setOnClickListener {
            AnalyticsTracker.trackTap(mScreenName, "Review", null, AccountManager.INSTANCE.accountId)
            viewModel.showPreview()
        }
        getBinding().postAd.setOnClickListener { submit() }
    }

    private fun observeData() {
        viewModel.phoneNumbersEvent.observe(viewLifecycleOwner) { numbers ->
            if (phoneNumbers.isEmpty()) {
                // The set is seeded only while it is empty. A later delivery of the event
                // therefore does not undo numbers the user added or deleted, unless the user
                // deleted them all.
                phoneNumbers.addAll(numbers)
            }
            showPhoneNumbers()
        }
        viewModel.submitting.observe(viewLifecycleOwner) { loading ->
            getBinding().postAd.setLoading(loading == true)
        }
        viewModel.resultEvent.observe(viewLifecycleOwner) { result -> onResult(result) }
        phoneViewModel.state.observe(viewLifecycleOwner) { state -> onVerificationState(state) }
    }

    private fun showPhoneNumbers() {
        val container = getBinding().dynamicPhoneNumber
        // Every row is rebuilt from the set each time, so the list mirrors phoneNumbers; deleting
        // a row removes the number and rebuilds the list again.
        container.removeAllViews()
        for (number in phoneNumbers) {
            val row = VerifiedPhoneNumberItemBinding.inflate(LayoutInflater.from(container.context), container, false)
            row.itemPhoneNumber.text = number
            row.itemDelete.setOnClickListener {
                phoneNumbers.remove(number)
                showPhoneNumbers()
            }
            container.addView(row.root)
        }
        // With no numbers left, the add form opens directly, since submit refuses to post without
        // a phone number.
        if (phoneNumbers.isEmpty()) {
            getBinding().addNumberContainer.show()
            getBinding().addAnotherNumber.hide()
        } else {
            getBinding().addAnotherNumber.show()
        }
    }

    private fun onVerificationState(state: VerificationState) {
        // The add button shows loading only while the state is Loading; every other state stops
        // it.
        getBinding().addButton.setLoading(state is VerificationState.Loading)
        when (state) {
            is VerificationState.AlreadyVerified -> addVerifiedNumber(state.phone)
            is VerificationState.Success -> {
                // The number is kept until its code is checked. The code field is emptied so that
                // a code typed for an earlier number is not sent again.
                pendingPhone = state.phone
                getBinding().otpInput.text = null
                getBinding().otpInput.show()
                getBinding().otpSendMessage.show()
                getBinding().verifyButton.show()
                getBinding().resendOtp.show()
            }
            is VerificationState.DuplicatePhone -> {
                DuplicatePhoneDialog.newInstance(state.phone).showDialog(childFragmentManager, "duplicate_phone")
                phoneViewModel.reset()
            }
            is VerificationState.ApiError -> {
                getBinding().invalidPhoneNumberMsg.text = state.message
                getBinding().invalidPhoneNumberMsg.show()
            }
            is VerificationState.ValidationError -> {
                getBinding().invalidPhoneNumberMsg.text = state.message
                getBinding().invalidPhoneNumberMsg.show()
            }
            else -> Unit
        }
    }

    private fun verifyCode() {
        // Does nothing when no number is awaiting verification or when the code is empty.
        val phone = pendingPhone ?: return
        val code = getBinding().otpInput.text?.toString()?.trim() ?: ""
        if (code.isEmpty()) {
            return
        }
        getBinding().verifyButton.setLoading(true)
        // Kept in disposables so the call is disposed in onDestroyView, before the binding its
        // callbacks use is released.
        disposables.add(
            (AccountManager.INSTANCE.verifyPhone(PhoneCode(phone, code)) as Observable<*>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getBinding().verifyButton.setLoading(false)
                    addVerifiedNumber(phone)
                }, { error ->
                    getBinding().verifyButton.setLoading(false)
                    // Any failure shows the same invalid-input toast before the error is passed to
                    // ErrorHandler.
                    Toaster(BratatoApplication.appContext).show(R.string.invalid_input)
                    ErrorHandler().accept(error)
                })
        )
    }

    private fun resendCode() {
        // Resending needs the same pending number; on success the sent-code message is shown
        // again.
        val phone = pendingPhone ?: return
        disposables.add(
            ApiWrapper.resendVerificationCode(Phone(phone))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getBinding().otpSendMessage.show() }, ErrorHandler())
        )
    }

    private fun addVerifiedNumber(phone: String) {
        // Clears the pending number, empties the input and hides the code widgets and add form,
        // then re-renders the list with the new number.
        pendingPhone = null
        phoneNumbers.add(phone)
        getBinding().phoneNumberInput.text = null
        getBinding().otpInput.hide()
        getBinding().otpSendMessage.hide()
        getBinding().verifyButton.hide()
        getBinding().resendOtp.hide()
        getBinding().addNumberContainer.hide()
        phoneViewModel.reset()
        showPhoneNumbers()
    }

    private fun submit() {
        AnalyticsTracker.trackTap(mScreenName, "PostAd", null, AccountManager.INSTANCE.accountId)
        // Posting needs at least one phone number; the error appears in the same message view used
        // for phone errors.
        if (phoneNumbers.isEmpty()) {
            getBinding().invalidPhoneNumberMsg.text = getString(R.string.error_no_phone_email)
            getBinding().invalidPhoneNumberMsg.show()
            return
        }
        // A copy is passed, so later taps on this screen do not change the set being submitted.
        viewModel.submit(LinkedHashSet(phoneNumbers), AccountManager.INSTANCE.login?.email)
    }

    private fun onResult(result: PostAdResponse?) {
        // Setting the value to null calls this observer again with null, which matches neither
        // branch below.
        if (result != null) {
            // Shown once: coming back to this step does not repeat it
            viewModel.resultEvent.value = null
        }
        when (result?.responseType) {
            PostAdResponseType.SUCCESS -> {
                val postAd = result.postAd
                if (!viewModel.isEditMode() && postAd != null) {
                    // New ads open the confirmation dialog with the ad's id, or with the field key
                    // passed in when the ad has none. Edits, or a success without postAd, only
                    // show a toast.
                    PostConfirmedAdConfirmationDialog.show(requireActivity(), postAd.ad?.id ?: mFieldKey, postAd)
                } else {
                    Toaster(BratatoApplication.appContext).show(R.string.my_resume_done)
                }
            }
            PostAdResponseType.ERROR -> Toaster(BratatoApplication.appContext).show(R.string.error_post_edit_ad_failure)
            else -> Unit
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes of calls still running, since their callbacks use the binding released on the
        // next line.
        disposables.clear()
        binding = null
    }

    companion object {
        /**
         * The field key goes into the arguments under "FieldKEY" so that it survives the fragment
         * being recreated.
         */
        fun newInstance(fieldKey: String): ContactDetailFieldFragment {
            val fragment = ContactDetailFieldFragment()
            fragment.arguments = Bundle().apply {
                putString("FieldKEY", fieldKey)
            }
            return fragment
        }
    }
}
