/*
 * Reports an error code to the user: after the base handling runs, it formats the code into a
 * localized notification string and shows it as a toast.
 */
package se.bratato.activity.main

import com.bikroy.R
import resources.StringResources
import toast.Toaster
import se.bratato.BratatoApplication
import se.bratato.api.error.ErrorHandler

internal class ErrorCodeHandler : ErrorHandler() {
    override fun onCode(code: Int) {
        super.onCode(code)
        val message = StringResources.format(R.string.default_notification_error_code, "code", code.toString())
        Toaster(BratatoApplication.appContext).showMessage(message)
    }
}
