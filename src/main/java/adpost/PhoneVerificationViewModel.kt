/*
 * Validates a phone number and asks the server to verify it, reporting progress only through one
 * LiveData of VerificationState. A call moves the state to Loading. The response or error handler
 * then maps the outcome to AlreadyVerified, Success, DuplicatePhone or ApiError, or back to Idle.
 * Pending requests are held in a CompositeDisposable that is cleared with the ViewModel, so
 * results arriving afterwards are not delivered.
 */
package adpost

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bikroy.R

import io.reactivex.rxjava3.disposables.CompositeDisposable

import se.bratato.BratatoApplication
import se.bratato.api.ApiWrapper
import se.bratato.api.error.ErrorHandler
import se.bratato.api.http.HttpException
import se.bratato.api.http.HttpResponse
import se.bratato.api.models.response.VerifyPhoneNumberResponse

import toast.Toaster

class PhoneVerificationViewModel : ViewModel() {

    /**
     * Every state except Idle and the two error states carries the phone it was for. ApiError and
     * ValidationError carry a message instead.
     */
    sealed class VerificationState {
        object Idle : VerificationState()
        data class Loading(val phone: String) : VerificationState()
        data class Success(val otpLength: Int, val phone: String) : VerificationState()
        data class AlreadyVerified(val phone: String) : VerificationState()
        data class DuplicatePhone(val phone: String) : VerificationState()
        data class ApiError(val code: Int, val message: CharSequence?) : VerificationState()
        data class ValidationError(val message: CharSequence) : VerificationState()
    }

    private val mutableState = MutableLiveData<VerificationState>(VerificationState.Idle)
    val state: LiveData<VerificationState> = mutableState

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun reset() {
        mutableState.postValue(VerificationState.Idle)
    }

    fun verifyPhoneNumber(phone: String) {
        // Posts Loading before subscribing. This entry point skips the local format check that
        // submitPhoneNumber performs.
        mutableState.postValue(VerificationState.Loading(phone))
        disposables.add(
            ApiWrapper.verifyPhoneNumberInPostAd(phone)
                .subscribe(
                    { response -> handleVerifyResponse(phone, response) },
                    { throwable -> handleVerifyError(phone, throwable) },
                ),
        )
    }

    fun submitPhoneNumber(phone: String) {
        val context = BratatoApplication.appContext
        val regexPattern = context.getString(R.string.local_phone_number_regex)
        // matches requires the whole number to fit the pattern, not just a part of it.
        if (!Regex(regexPattern).matches(phone)) {
            val errorMsg = context.getString(R.string.invalid_phone_number)
            mutableState.postValue(VerificationState.ValidationError(errorMsg))
            return
        }
        verifyPhoneNumber(phone)
    }

    private fun extractMessage(error: Throwable): String {
        // The HTTP exception may arrive directly or wrapped one level deep as the cause; deeper
        // nesting is not searched.
        val httpException = when {
            error is HttpException -> error
            error.cause is HttpException -> error.cause as HttpException
            else -> null
        }
        if (httpException != null) {
            // Reading the body may fail; fall back to the exception message then
            val body = runCatching { httpException.body }.getOrNull()
            return if (!body.isNullOrBlank()) body
            else httpException.message ?: "Unknown error"
        }
        return error.message ?: "Unknown error"
    }

    private fun handleVerifyResponse(phone: String, response: HttpResponse) {
        // Parsed before the status check, although only the 202 branch reads otpLength.
        val model = response.getModel(VerifyPhoneNumberResponse::class.java)
        when (response.statusCode) {
            201 -> mutableState.postValue(VerificationState.AlreadyVerified(phone))
            202 -> mutableState.postValue(VerificationState.Success(model.otpLength, phone))
            else -> {
                val context = BratatoApplication.appContext
                // Any status other than 201 or 202 is shown as a toast. For example, a status of
                // 200 puts 200 in place of {code} in the template, and the state returns to Idle.
                val msg = context.getString(R.string.default_notification_error_code)
                    .replace("{code}", response.statusCode.toString())
                Toaster(context).show(msg)
                mutableState.postValue(VerificationState.Idle)
            }
        }
    }

    private fun handleVerifyError(phone: String, error: Throwable) {
        val code = when {
            error is HttpException -> error.code
            error.cause is HttpException -> (error.cause as HttpException).code
            else -> -1
        }
        val errorMessage = extractMessage(error)
        when {
            // Order matters: 427 and 429 are caught before the general range, so they skip the
            // shared ErrorHandler, though 429 still reports ApiError. A code of -1, set when no
            // HTTP exception was found, falls outside 1..599.
            code == 427 -> mutableState.postValue(VerificationState.DuplicatePhone(phone))
            code == 429 -> mutableState.postValue(VerificationState.ApiError(code, errorMessage))
            code in 1..599 -> {
                // Any exception from the shared handler is swallowed so that the state below is
                // still posted.
                try { ErrorHandler().accept(error) } catch (_: Exception) { }
                mutableState.postValue(VerificationState.ApiError(code, errorMessage))
            }
            // Errors without an HTTP status code return to the idle state
            else -> mutableState.postValue(VerificationState.Idle)
        }
    }
}
