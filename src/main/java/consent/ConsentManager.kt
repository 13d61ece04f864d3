package consent

import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import se.bratato.BratatoApplication

/**
 * The user's consent as the consent form (User Messaging Platform) recorded it.
 */
class ConsentManager {

    companion object {

        /**
         * True only for OBTAINED; any other status, including one not yet requested, counts as no
         * consent.
         */
        fun isConsentGiven(): Boolean =
            UserMessagingPlatform.getConsentInformation(BratatoApplication.appContext).consentStatus ==
                ConsentInformation.ConsentStatus.OBTAINED
    }
}
