package app.login.phone

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The "Edit" link after the phone number the code was sent to: goes back to the number entry.
 */
class EditNumberSpan(
    private val number: String,
    private val fragment: Fragment,
) : ClickableSpan() {

    /**
     * Goes back through the dispatcher so that any registered back callbacks run. Does nothing
     * once the fragment has no activity.
     */
    override fun onClick(widget: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Blue bold text without the default underline.
     */
    override fun updateDrawState(paint: TextPaint) {
        paint.color = Color.BLUE
        paint.isUnderlineText = false
        paint.isFakeBoldText = true
    }
}
