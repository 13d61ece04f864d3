/*
 * Formats a string resource with a phone number and the help and support label. It bolds both, and
 * makes the label a link that opens the contact URL in WebViewActivity. Each span is placed at the
 * first occurrence of its text in the formatted message.
 */
@file:JvmName("SupportMessageBuilder")

package app.common.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.bikroy.R
import resources.StringResources
import se.bratato.activity.WebViewActivity

fun buildSupportMessage(context: Context, phoneNumber: String): SpannableString {
    val helpAndSupport = context.getString(R.string.help_and_support)
    val messageFormat = StringResources.format(
        R.string.sing_in_mobile_number_error, "number", phoneNumber, "help_support", helpAndSupport
    )

    val spannableMessage = SpannableString(messageFormat)

    // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after a span's end take the same style.
    spannableMessage.setSpan(
        StyleSpan(Typeface.BOLD),
        messageFormat.indexOf(phoneNumber),
        messageFormat.indexOf(phoneNumber) + phoneNumber.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    val helpSupportPosition = messageFormat.indexOf(helpAndSupport)
    spannableMessage.setSpan(
        StyleSpan(Typeface.BOLD),
        helpSupportPosition,
        helpSupportPosition + helpAndSupport.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // Clicks reach onClick only when the TextView showing this text has a movement method such as
    // LinkMovementMethod.
    spannableMessage.setSpan(
        object: ClickableSpan() {
            override fun onClick(v: View) {
                val intent = WebViewActivity.createIntent(
                    context,
                    helpAndSupport,
                    AdTextUtils.getContactUrl()
                )
                context.startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Keeps the default draw state from super, then removes the link underline and
                // applies the app's link colour.
                textPaint.isUnderlineText = false
                textPaint.color = ContextCompat.getColor(context, R.color.primary_link)
            }
        },
        helpSupportPosition,
        helpSupportPosition + helpAndSupport.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    return spannableMessage
}
