/*
 * Runs an OTP entry screen for one phone number and verifies the code by one of two paths: a
 * phone-login verification when no account is logged in, or an authenticated phone verification
 * when one is. A code gets checked when the input reports it complete, when Enter is released, or
 * when SmsReceiver.smsPinPublisher delivers one while the fragment is resumed. API results are
 * held for 2 seconds through pendingResult on a main-looper Handler. After that, a success message
 * shows, and a second 2-second pendingAction navigates or hands a token to the host activity's
 * SelectionListener. A 60-second CountDownTimer gates resending, and a trailing-dots animation
 * shares the same Handler while verification runs.
 */
package app.login.phone

import account.AccountManager
import app.analytics.AnalyticsTracker
import app.analytics.WebEngageTracker
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import callbacks.SelectionListener
import app.chat.ChatManager
import com.bikroy.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.ui.binding.FragmentOtpVerificationBinding
import ui.fragment.ObservingFragment
import java.util.Locale
import java.util.concurrent.TimeUnit
import se.bratato.notification.Notifier
import toast.MessageColor
import toast.Toaster
import se.bratato.BratatoApplication
import se.bratato.activity.main.MainActivity
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.models.request.PhoneCode
import se.bratato.api.models.response.GetAccount
import se.bratato.api.models.response.PhoneLoginResponse
import se.bratato.api.models.response.PhoneLoginVerificationResponse
import se.bratato.receiver.SmsReceiver
import app.search.AdPageType
import resources.StringResources
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class PhoneOtpFragment : ObservingFragment() {

    /**
     * Inflated in createView; the timer callbacks and every handler runnable read it, so they must
     * not run before createView.
     */
    private lateinit var mBinding: FragmentOtpVerificationBinding
    /**
     * Assigned only when Play services are available, which is why onPause checks isInitialized
     * before disposing it.
     */
    private lateinit var mSmsSubscription: Disposable
    /**
     * Phone number from the arguments, sent with every API call and analytics tap and shown in the
     * hint text.
     */
    private lateinit var mNumber: String
    private var verifySubscription: Disposable? = null
    private var otpInProgress = false
    private var pendingSimpleAd: String? = null
    /**
     * Value 1 makes success finish the activity with RESULT_OK; any other value, default 0, opens
     * the main activity's chat tab instead.
     */
    private var origin = 0

    /**
     * A non-null value means the dots animation is running; startDotsAnimation uses it to refuse a
     * second loop.
     */
    private var dotsRunnable: Runnable? = null
    private var dotCount: Int = 0
    private var verifyingMessage: String? = null

    /**
     * Post-success step, removed from the handler in onPause but kept here so onResume can post it
     * again; it nulls itself when it runs.
     */
    private var pendingAction: Runnable? = null
    /**
     * Delayed display of the latest API outcome; every writer removes the previous one first, so
     * only the newest result is shown.
     */
    private var pendingResult: Runnable? = null
    /**
     * Holds the verify and resend API subscriptions; onDestroy clears it, which disposes any call
     * still in flight.
     */
    private val disposables = CompositeDisposable()

    companion object {
        private const val ARG_MOBILE_NUMBER = "EXTRA_MOBILE_NUMBER"
        private const val ARG_NUMBER_OF_OTP_LETTER = "EXTRA_NUMBER_OF_OTP_LETTER"
        private const val ARG_PENDING_SIMPLE_AD = "EXTRA_PENDING_SIMPLE_AD"
        private const val ARG_ORIGIN = "EXTRA_ORIGIN"

        // Builds the fragment with its arguments; the pending ad is stored only when non-null, so
        // reading it back yields null otherwise.
        fun create(
            mobileNumber: String,
            numberOfLetters: Int,
            pendingSimpleAd: String?,
            origin: Int,
        ): PhoneOtpFragment {
            return PhoneOtpFragment().apply {
                arguments =
                    Bundle().apply {
                        putInt(ARG_NUMBER_OF_OTP_LETTER, numberOfLetters)
                        putString(ARG_MOBILE_NUMBER, mobileNumber)
                        if (pendingSimpleAd != null) {
                            putString(ARG_PENDING_SIMPLE_AD, pendingSimpleAd)
                        }
                        putInt(ARG_ORIGIN, origin)
                    }
            }
        }
    }

    /**
     * All delayed work (results, navigation, dots) is posted here, so it runs on the UI thread
     * where the binding can be touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Replaces any earlier pending action and posts the new one after 2000 ms only if resumed;
     * otherwise onResume posts it. onResume re-posts the full 2000 ms, so a pause at 1.5 s still
     * gives 2 s more after resuming.
     */
    private fun postDelayedAction(action: () -> Unit) {
        pendingAction?.let { handler.removeCallbacks(it) }
        pendingAction =
            Runnable {
                pendingAction = null
                action()
            }.also { if (isResumed) handler.postDelayed(it, 2000) }
    }

    /**
     * Ticks every second for 60 s; the minutes field is fixed at 0 and seconds are taken modulo
     * 60, so 45000 ms remaining shows " 00:45".
     */
    private val resendTimer =
        object : CountDownTimer(60000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mBinding.time.text =
                    String.format(
                        Locale.getDefault(),
                        " %02d:%02d",
                        0,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60,
                    )
            }

            // Only when the countdown ends does resend become clickable again and take the link
            // color.
            override fun onFinish() {
                mBinding.resendOtp.isEnabled = true
                mBinding.resendOtp.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary_link))
            }
        }

    // Cycles trailing dots after the status text every 500 ms
    private fun startDotsAnimation() {
        // Callers such as verifyPhoneCode call this on every attempt; without the guard each call
        // would add another self-reposting runnable.
        if (dotsRunnable != null) return
        // The base text is captured once so dots are appended to it rather than to text that
        // already has dots; blank status falls back to the verifying string.
        verifyingMessage =
            mBinding.otpStatusText.text
                .toString()
                .ifBlank { getString(R.string.verifying_otp) }
        dotCount = 0
        dotsRunnable =
            object : Runnable {
                override fun run() {
                    val dots =
                        when (dotCount % 4) {
                            0 -> ""
                            1 -> "."
                            2 -> ".."
                            else -> "..."
                        }
                    mBinding.otpStatusText.text = "$verifyingMessage$dots"
                    dotCount++
                    handler.postDelayed(this, 500)
                }
            }.also { handler.post(it) }
    }

    /**
     * Must run before any final status is written, or the next 500 ms tick would overwrite it with
     * the dotted message.
     */
    private fun clearDotsAnimation() {
        dotsRunnable?.let { handler.removeCallbacks(it) }
        dotsRunnable = null
        verifyingMessage = null
        dotCount = 0
    }

    /**
     * Success step of the logged-in path (reached from onAccountFetched); navigation follows after
     * another 2 s via postDelayedAction.
     */
    private fun showVerifySuccess() {
        clearDotsAnimation()
        mBinding.otpStatusText.text = getString(R.string.verification_success)
        mBinding.otpStatusText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.verify_otp_success_green,
            ),
        )
        postDelayedAction { navigateAfterSuccess() }
    }

    /**
     * navigateAfterLogin checks origin too, so the else branch always ends in opening the chat
     * tab.
     */
    private fun navigateAfterSuccess() {
        if (origin == 1) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            navigateAfterLogin()
        }
    }

    /**
     * The callback is bound to viewLifecycleOwner, so it is dropped with the view; back pops the
     * fragment back stack if it has entries, otherwise finishes the activity.
     */
    private fun setUpBackPress() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val fm = requireActivity().supportFragmentManager
                    if (fm.backStackEntryCount > 0) {
                        fm.popBackStack()
                    } else {
                        requireActivity().finish()
                    }
                }
            },
        )
    }

    /**
     * Reads the arguments, sizes the OTP input from the letter count, wires the input and resend
     * listeners, and starts the resend countdown.
     */
    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = FragmentOtpVerificationBinding.inflate(inflater!!, container, false)

        mNumber = arguments?.getString(ARG_MOBILE_NUMBER).toString()
        pendingSimpleAd = arguments?.getString(ARG_PENDING_SIMPLE_AD)
        origin = arguments?.getInt(ARG_ORIGIN, 0) ?: 0
        val size = arguments?.getInt(ARG_NUMBER_OF_OTP_LETTER)
        // This plain bold hint is replaced below by the version with the tappable Edit text.
        mBinding.enterOtpSentTo.text = buildNumberHint(mNumber)
        mBinding.dynamicOtpInputContainer.setMaxLength(size!!)
        mBinding.dynamicOtpInputContainer.setCharWidthDp(48f)

        mBinding.continueButton.visibility = View.GONE

        // Called by the input as the code changes; a complete code starts verification in
        // onOtpEntered.
        mBinding.dynamicOtpInputContainer.setOnOtpEnteredListener { text, isComplete ->
            onOtpEntered(text, isComplete)
        }

        setUpBackPress()

        mBinding.dynamicOtpInputContainer.setOnKeyListener { view, keyCode, event ->
            onOtpKey(view, keyCode, event)
        }

        // Custom "Edit"
        var hintText =
            StringResources.format(R.string.enter_otp_sent_to_number, "number", mNumber)

        val builder = android.text.SpannableStringBuilder(hintText)

        // Bolding is skipped when the formatted string does not contain the number, so no span
        // gets a negative start.
        val start = builder.indexOf(mNumber)

        if (start >= 0) {
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start + mNumber.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        // The Edit span covers exactly the appended " Edit", leading space included, starting at
        // the builder's previous end.
        val editStart = builder.length
        builder.append(" Edit")

        builder.setSpan(
            EditNumberSpan(mNumber, this),
            editStart,
            editStart + " Edit".length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        mBinding.enterOtpSentTo.text = builder

        // Needed for Edit click clicking to work
        mBinding.enterOtpSentTo.movementMethod =
            LinkMovementMethod.getInstance()
        // LinkMovementMethod highlights a tapped span; a transparent color hides that flash.
        mBinding.enterOtpSentTo.setHighlightColor(Color.TRANSPARENT)

        mBinding.resendOtp.setOnSafeClickListener { onResendClicked(it) }

        // The countdown begins as the screen opens; onResendSuccess restarts it.
        resendTimer.start()
        return mBinding.root
    }

    /**
     * pendingAction is only removed from the handler, not cleared, so onResume can post it again;
     * pendingResult is left posted and still fires while paused. The SMS subscription is disposed
     * here and recreated in onResume.
     */
    override fun onPause() {
        super.onPause()
        pendingAction?.let { handler.removeCallbacks(it) }

        if (::mSmsSubscription.isInitialized) {
            if (!mSmsSubscription.isDisposed()) {
                mSmsSubscription.dispose()
            }
        }
        verifySubscription?.dispose()
    }

    /**
     * Cancels the timer, dots, both pending runnables and every tracked API call, so nothing
     * touches the binding after the fragment is destroyed.
     */
    override fun onDestroy() {
        resendTimer.cancel()
        clearDotsAnimation()

        pendingAction?.let { handler.removeCallbacks(it) }
        pendingAction = null

        pendingResult?.let { handler.removeCallbacks(it) }
        pendingResult = null

        disposables.clear()
        super.onDestroy()
    }

    /**
     * Re-subscribes to SMS codes each time the fragment resumes, then re-posts any navigation held
     * back by onPause.
     */
    override fun onResume() {
        super.onResume()
        startSmsListener()
        pendingAction?.let { handler.postDelayed(it, 2000) }
    }

    /**
     * For origin 1, the activity returns RESULT_OK to its caller; otherwise the main activity
     * opens on the chat tab and this activity finishes.
     */
    private fun navigateAfterLogin() {
        if (origin == 1) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
            return
        }
        val intent = MainActivity.createTabIntent(requireContext(), AdPageType.CHAT)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Without Play services no listener is set and mSmsSubscription stays uninitialized. The
     * subscription is made before the retriever starts, so an early code is not missed.
     */
    private fun startSmsListener() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                requireContext(),
            ) != ConnectionResult.SUCCESS
        ) {
            return
        }

        mSmsSubscription =
            SmsReceiver.smsPinPublisher.subscribe { otp ->
                onSmsReceived(otp)
            }

        SmsRetriever.getClient(requireActivity()).startSmsRetriever()
    }

    /**
     * Logged-out path: disables input, starts the dots, and calls the phone-login verification.
     * Both success and error are shown only after 2 s through pendingResult, replacing any earlier
     * pending outcome.
     */
    private fun verifyEnteredCode() {
        mBinding.dynamicOtpInputContainer.isEnabled = false
        mBinding.otpStatusText.text = getString(R.string.verifying_otp)
        startDotsAnimation()

        val code = mBinding.dynamicOtpInputContainer.text.toString()
        AnalyticsTracker.trackTap(
            "Login Method Mobile - Enter the OTP",
            "Continue",
            "",
            mNumber,
        )

        AccountManager.INSTANCE
            .getPhoneLoginVerification(mNumber, code)
            .subscribe(
                { response ->
                    pendingResult?.let { handler.removeCallbacks(it) }
                    pendingResult =
                        Runnable {
                            showVerifyResult(response)
                        }.also { handler.postDelayed(it, 2000) }
                },
                object : ErrorHandler() {
                    override fun onCode(code: Int) {
                        pendingResult?.let { handler.removeCallbacks(it) }
                        pendingResult =
                            Runnable {
                                showVerifyError(code)
                            }.also { handler.postDelayed(it, 2000) }
                    }
                },
            ).also {
                disposables.add(it)
            }
    }

    /**
     * Fills the input with the received code and verifies it by the path matching login state. The
     * subscription is then disposed, so a later SMS is ignored until the next onResume.
     */
    private fun onSmsReceived(otp: String) {
        mBinding.dynamicOtpInputContainer.setText(otp)
        mBinding.dynamicOtpInputContainer.isEnabled = false

        if (AccountManager.INSTANCE.isLoggedIn()) {
            verifyPhoneCode(mNumber, mBinding.dynamicOtpInputContainer.text.toString())
        } else {
            verifyEnteredCode()
        }
        mSmsSubscription.dispose()
    }

    /**
     * Resets the input and asks for a new code. Unlike verification, a failure here is shown at
     * once, without the 2-second delay.
     */
    private fun onResendClicked(view: View) {
        mBinding.dynamicOtpInputContainer.setText("")
        mBinding.dynamicOtpInputContainer.setError(false)
        mBinding.dynamicOtpInputContainer.isEnabled = true
        otpInProgress = false

        verifySubscription?.dispose()

        AnalyticsTracker.trackTap(
            "Login Method Mobile - Enter the OTP",
            "ResendOTP",
            "",
            mNumber,
        )
        ApiWrapper
            .phoneLogin(mNumber)
            .subscribe(
                { response -> onResendSuccess(response) },
                object : ErrorHandler() {
                    override fun onCode(code: Int) {
                        showVerifyError(code)
                    }
                },
            ).also {
                disposables.add(it)
            }
    }

    /**
     * The hint text with the number bolded; start comes from indexOf, so it relies on the
     * formatted message containing the number.
     */
    private fun buildNumberHint(mobile: String): SpannableString {
        val message = StringResources.format(R.string.enter_otp_sent_to_number, "number", mobile)
        val spannable = SpannableString(message)
        val start = message.indexOf(mobile)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            start + mobile.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return spannable
    }

    /**
     * A complete code locks the input, sets the gray verifying status, and verifies by login
     * state. An incomplete one clears the status and keeps the input editable.
     */
    private fun onOtpEntered(
        text: CharSequence,
        isComplete: Boolean,
    ) {
        val code = mBinding.dynamicOtpInputContainer.text.toString()
        if (isComplete) {
            mBinding.dynamicOtpInputContainer.isEnabled = false
            otpInProgress = false
            mBinding.otpStatusText.text = getString(R.string.verifying_otp)
            mBinding.otpStatusText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.darker_gray,
                ),
            )
            verifySubscription?.dispose()

            if (AccountManager.INSTANCE.isLoggedIn()) {
                verifyPhoneCode(mNumber, mBinding.dynamicOtpInputContainer.text.toString())
            } else {
                verifyEnteredCode()
            }
            verifySubscription?.let { disposables.add(it) }
        } else {
            otpInProgress = false
            mBinding.otpStatusText.text = ""
            mBinding.dynamicOtpInputContainer.isEnabled = true
        }
    }

    /**
     * Acts only on the release of Enter and consumes it, verifying whatever has been typed even if
     * it is not complete; other keys pass through.
     */
    private fun onOtpKey(
        @Suppress("UNUSED_PARAMETER") v: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            if (AccountManager.INSTANCE.isLoggedIn()) {
                verifyPhoneCode(mNumber, mBinding.dynamicOtpInputContainer.text.toString())
            } else {
                verifyEnteredCode()
            }
            return true
        }
        return false
    }

    /**
     * Disables resend and restarts the full 60-second countdown; the toast uses the application
     * context, so it does not depend on this fragment's lifecycle.
     */
    private fun onResendSuccess(@Suppress("UNUSED_PARAMETER") response: PhoneLoginResponse) {
        mBinding.resendOtp.isEnabled = false
        mBinding.resendOtp.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.translucent_50_primary_link,
            ),
        )
        Toaster(BratatoApplication.appContext, MessageColor.YELLOW)
            .show(R.string.resent_otp_success)
        resendTimer.cancel()
        resendTimer.start()
    }

    /**
     * Logged-out success: stops the dots, shows the success text, then after 2 s hands the
     * response to handleLoginResult.
     */
    private fun showVerifyResult(response: PhoneLoginVerificationResponse) {
        clearDotsAnimation()
        mBinding.otpStatusText.text = getString(R.string.verification_success)
        mBinding.otpStatusText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.verify_otp_success_green,
            ),
        )

        postDelayedAction { handleLoginResult(response) }
    }

    /**
     * Three outcomes by response fields. A token with expiredPhoneLoginAttempt goes to
     * onItemPicked, but only when a name is present. A token alone goes to onItemCleared. No token
     * means a completed login, which finishes the activity with a result whatever origin is.
     */
    private fun handleLoginResult(response: PhoneLoginVerificationResponse) {
        val tempToken = response.token
        if (tempToken != null && response.expiredPhoneLoginAttempt) {
            val communicator = requireActivity() as SelectionListener
            val name = response.name
            if (name != null) {
                communicator.onItemPicked(
                    tempToken,
                    name,
                    mNumber,
                )
            }
        } else if (tempToken != null) {
            (requireActivity() as SelectionListener).onItemCleared(tempToken, mNumber)
        } else {
            val welcomeMessageWithName =
                StringResources.format(
                    R.string.welcome_back_login_success,
                    "name",
                    response.account
                        ?.profile
                        ?.name,
                    "market",
                    getString(R.string.market),
                )
            // Bolds from the start through the first "!"; if "!" is at index 12 the span is 0..13,
            // and with no "!" indexOf gives -1 so the span is empty.
            val spannableWelcome = SpannableString(welcomeMessageWithName)
            spannableWelcome.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                welcomeMessageWithName.indexOf("!") + 1,
                0,
            )
            Notifier.showMessage(spannableWelcome)
            // The caller receives isSignUp false and the account id, which may be null when the
            // response has no account.
            val result =
                Intent().putExtra("isSignUp", false).putExtra(
                    "AccountID",
                    response.account?.id,
                )
            requireActivity().setResult(Activity.RESULT_OK, result)

            WebEngageTracker.loginUser(
                response.account,
                WebEngageTracker.LoginAttribute.LOGIN_CHANNEL_PHONE_NUMBER
            )
            requireActivity().finish()
        }
    }

    /**
     * HTTP 400 gets the invalid-code message, and any other code the generic failure. The input is
     * re-enabled so the user can retry.
     */
    private fun showVerifyError(code: Int) {
        clearDotsAnimation()
        mBinding.dynamicOtpInputContainer.isEnabled = true
        if (code == 400) {
            mBinding.otpStatusText.text = StringResources.get(R.string.enter_pin_code_invalid_pin_try_again)
        } else {
            mBinding.otpStatusText.text = StringResources.get(R.string.failed_to_verify_otp)
        }
        mBinding.otpStatusText.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.nineties_red),
        )
        otpInProgress = false
    }

    /**
     * Logged-in path. Success goes straight to onAccountFetched, which adds its own 2-second
     * delay, while errors are delayed 2 s here. It does not disable the input itself; its callers
     * do, except onOtpKey.
     */
    fun verifyPhoneCode(
        phoneNumber: String,
        code: String,
    ) {
        mBinding.otpStatusText.text = getString(R.string.verifying_otp)
        startDotsAnimation()

        ApiWrapper
            .verifyPhoneAuthenticated(PhoneCode(phoneNumber, code))
            .subscribe(
                { account -> onAccountFetched(account) },
                object : ErrorHandler() {
                    override fun onCode(code: Int) {
                        pendingResult?.let { handler.removeCallbacks(it) }
                        pendingResult =
                            Runnable {
                                showVerifyError(code)
                            }.also { handler.postDelayed(it, 2000) }
                    }
                },
            ).also {
                disposables.add(it)
            }
    }

    /**
     * Connects chat when it cannot load yet, then shows success after 2 s. Navigation follows 2 s
     * later, so about 4 s pass from the response to leaving the screen.
     */
    private fun onAccountFetched(@Suppress("UNUSED_PARAMETER") account: GetAccount) {
        pendingResult?.let { handler.removeCallbacks(it) }
        if (!ChatManager.INSTANCE
                .canLoad()
        ) {
            ChatManager.INSTANCE
                .connect()
        }
        pendingResult =
            Runnable {
                showVerifySuccess()
            }.also { handler.postDelayed(it, 2000) }
    }
}
