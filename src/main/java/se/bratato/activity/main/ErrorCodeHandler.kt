package se.bratato.activity.main

import com.bikroy.R
import localization.Localizer
import notification.Toaster
import se.bratato.BratatoApplication
import se.bratato.api.error.ErrorHandler

internal class ErrorCodeHandler : ErrorHandler() {
    override fun onCode(code: Int) {
        super.onCode(code)
        val message = Localizer.format(R.string.default_notification_error_code, "code", code.toString())
        Toaster(BratatoApplication.CONTEXT).showMessage(message)
    }
}
