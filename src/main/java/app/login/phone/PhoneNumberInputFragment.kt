/*
 * Collects a phone number, checks it live against a regex from string resources, and hands
 * submission to PhoneVerificationViewModel. The view model's observed state drives the send
 * button, the error text and the field tint. View references are looked up in onViewCreated and
 * dropped in onDestroyView, which is why every access uses a safe call. A Success state either
 * switches the hosting PhoneNumberLoginOTPActivity to OTP entry or starts that activity. An
 * AlreadyVerified state returns the number to the OTP activity as a result, and a DuplicatePhone
 * state shows a dialog. After acting on most outcomes, the fragment calls viewModel.reset().
 */
package app.login.phone

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import adpost.PhoneVerificationViewModel
import adpost.PhoneVerificationViewModel.VerificationState
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import se.bratato.BratatoApplication
import se.bratato.activity.PhoneNumberLoginOTPActivity
import se.bratato.widget.BetterTextView
import se.bratato.widget.LoadingButton
import dialogs.DuplicatePhoneDialog
import com.bikroy.R
import toast.Toaster
import io.reactivex.rxjava3.disposables.CompositeDisposable
import ui.fragment.ObservingFragment
import resources.StringResources
import android.content.Intent

class PhoneNumberInputFragment : ObservingFragment() {

    /**
     * These are nullable so they can be released in onDestroyView while the fragment instance
     * itself lives on.
     */
    private var phoneNumberInput: EditText? = null
    private var phoneErrorText: BetterTextView? = null
    private var sendOtpButton: LoadingButton? = null
    /**
     * The three tints are rebuilt on each onViewCreated and swapped onto the input's background to
     * mark it as error, valid or neutral.
     */
    private var errorTint: ColorStateList? = null
    private var validTint: ColorStateList? = null
    private var defaultTint: ColorStateList? = null

    private lateinit var viewModel: PhoneVerificationViewModel
    private val disposables = CompositeDisposable()

    override fun createView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_add_phone_number, viewGroup, false)

    /**
     * Subscriptions and view references are released here; the tint fields are kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        phoneNumberInput = null
        phoneErrorText = null
        sendOtpButton = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment. Observing with viewLifecycleOwner stops
        // delivery once the view is destroyed, so handleState never touches the nulled views.
        viewModel = ViewModelProvider(this)[PhoneVerificationViewModel::class.java]

        viewModel.state.observe(viewLifecycleOwner) { handleState(it) }
        val errorWithFocusTintColor = ContextCompat.getColor(requireContext(), R.color.nineties_red)
        val validWithFocusTintColor = ContextCompat.getColor(requireContext(), R.color.primary_green)
        val defaultTintColor = ContextCompat.getColor(requireContext(), R.color.primary_grey)

        errorTint = ColorStateList.valueOf(errorWithFocusTintColor)
        validTint = ColorStateList.valueOf(validWithFocusTintColor)
        defaultTint = ColorStateList.valueOf(defaultTintColor)

        // Regex.matches requires the whole trimmed text to match, so a valid number with extra
        // characters appended shows the error.
        val regex = StringResources.getString(R.string.local_phone_number_regex)!!
        val phone = Regex(regex)

        phoneNumberInput = view.findViewById(R.id.phone_no_input)
        phoneErrorText = view.findViewById(R.id.phone_no_error)
        sendOtpButton = view.findViewById(R.id.sendOtpButton)

        val rootView = view.findViewById<View>(R.id.rootView)
        // paddingStart holds the layout's original bottom padding, read once outside the listener.
        // Each inset dispatch then sets padding to original plus inset, instead of piling a new
        // inset onto earlier ones.
        val paddingStart = rootView.paddingBottom
        // Keep the layout's own bottom padding and add the bottom window inset to it
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, paddingStart + insets.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            return@setOnApplyWindowInsetsListener windowInsets
        }
        phoneNumberInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The field is trimmed the same way onSendOtpClicked trims it, so the text checked
                // here is the text that gets submitted.
                val text = editable?.toString()?.trim() ?: ""
                if (text.isEmpty()) {
                    phoneErrorText?.visibility = View.GONE
                    phoneNumberInput?.backgroundTintList = defaultTint
                    return
                }

                if (phone.matches(text)) {
                    phoneErrorText?.visibility = View.GONE
                    phoneNumberInput?.backgroundTintList = validTint
                } else {
                    phoneErrorText?.visibility = View.VISIBLE
                    phoneErrorText?.text = getString(R.string.invalid_phone_number)
                    phoneErrorText?.setTextColor(errorWithFocusTintColor)
                    phoneNumberInput?.backgroundTintList = errorTint
                }
            }
        })

        sendOtpButton?.setOnClickListener { onSendOtpClicked(it) }
    }

    private fun handleState(state: VerificationState) {
        when (state) {
            is VerificationState.Idle -> {
                sendOtpButton?.setLoading(false)
                sendOtpButton?.isEnabled = true
                phoneErrorText?.visibility = View.GONE
                phoneNumberInput?.backgroundTintList = defaultTint
            }

            is VerificationState.Loading -> {
                // Disabling the button blocks a second submission while a request is in flight.
                sendOtpButton?.setLoading(true)
                sendOtpButton?.isEnabled = false
                phoneErrorText?.visibility = View.GONE
            }

            is VerificationState.ValidationError -> {
                sendOtpButton?.setLoading(false)
                sendOtpButton?.isEnabled = true
                phoneErrorText?.text = state.message
                phoneErrorText?.visibility = View.VISIBLE
                phoneNumberInput?.backgroundTintList = errorTint
            }

            is VerificationState.ApiError -> {
                sendOtpButton?.setLoading(false)
                sendOtpButton?.isEnabled = true
                // A null message still makes the error line visible, but with empty text.
                phoneErrorText?.text = state.message ?: ""
                phoneErrorText?.visibility = View.VISIBLE
                phoneNumberInput?.backgroundTintList = errorTint
            }

            is VerificationState.Success -> {
                sendOtpButton?.setLoading(false)
                sendOtpButton?.isEnabled = true
                val activity = activity
                // Inside the OTP activity the switch to OTP entry happens in place; any other host
                // starts that activity with the given phone and OTP length.
                if (activity is PhoneNumberLoginOTPActivity) {
                    (activity as PhoneNumberLoginOTPActivity).showOtp(state.phone, state.otpLength)
                } else if (activity != null) {
                    val intent = PhoneNumberLoginOTPActivity.createIntent(
                        activity,
                        state.otpLength,
                        state.phone,
                        1,
                        null,
                        0,
                    )
                    activity.startActivity(intent)
                }
                // The outcome is already handled here. Because LiveData redelivers its latest
                // value to a newly attached observer, a recreated view would otherwise see this
                // state again.
                viewModel.reset()
            }

            is VerificationState.AlreadyVerified -> {
                val activity = activity
                // Only the OTP activity gets the number back as a result and closes. Any other
                // host gets a generic toast and a reset.
                if (activity is PhoneNumberLoginOTPActivity) {
                    val i = Intent()
                    i.putExtra("phone_number", state.phone)
                    activity.setResult(Activity.RESULT_OK, i)
                    activity.finish()
                } else {
                    val toaster = Toaster(BratatoApplication.appContext)
                    toaster.show(getString(R.string.something_went_wrong))
                    viewModel.reset()
                }
            }

            is VerificationState.DuplicatePhone -> {
                // Creating or showing the dialog can throw, for example when requireActivity is
                // called while detached or when show runs after state is saved. In that case a
                // toast appears instead, and reset runs either way.
                try {
                    val dialog = DuplicatePhoneDialog.newInstance(state.phone)
                    dialog.show(requireActivity().supportFragmentManager, "duplicate_phone")
                } catch (e: Exception) {
                    val toaster = Toaster(BratatoApplication.appContext)
                    toaster.show(getString(R.string.something_went_wrong))
                }
                viewModel.reset()
            }
        }
    }

    /**
     * The error display is cleared and the text submitted even if the live regex check failed. The
     * view model's answer then arrives through state, for example as a ValidationError.
     */
    private fun onSendOtpClicked(view: View?) {
        phoneErrorText?.visibility = View.GONE
        phoneNumberInput?.backgroundTintList = defaultTint
        val phone = phoneNumberInput?.text?.toString()?.trim() ?: ""
        viewModel.submitPhoneNumber(phone)
    }

    companion object {
        /**
         * The fragment takes no arguments.
         */
        fun newInstance() = PhoneNumberInputFragment()

    }
}
