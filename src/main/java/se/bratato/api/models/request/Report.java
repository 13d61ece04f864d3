/*
 * Models a moderator report as a reason, an email and a message, compared field by field. The
 * nested Reason enum ties each constant to the lowercase key that Gson writes for it through
 * @SerializedName. It also ties each constant to an Android string resource for its label.
 */
package se.bratato.api.models.request;

import com.bikroy.R;
import com.google.gson.annotations.SerializedName;

/**
 * A report of an ad to the moderators.
 */
public class Report {

    public enum Reason {
        @SerializedName("unavailable")
        UNAVAILABLE("unavailable", R.string.report_reason_unavailable),

        @SerializedName("fraud")
        FRAUD("fraud", R.string.report_reason_fraud),

        @SerializedName("duplicate")
        DUPLICATE("duplicate", R.string.report_reason_duplicate),

        @SerializedName("spam")
        SPAM("spam", R.string.report_reason_spam),

        @SerializedName("wrong_category")
        WRONG_CATEGORY("wrong_category", R.string.report_reason_wrong_category),

        @SerializedName("offensive")
        OFFENSIVE("offensive", R.string.report_reason_offensive),

        @SerializedName("other")
        OTHER("other", R.string.report_reason_other);

        private final String key;

        /**
         * An Android resource id from R.string, not text. Resolve it through Resources or a
         * Context to get the label.
         */
        private final int stringId;

        Reason(final String key, final int stringId) {
            this.key = key;
            this.stringId = stringId;
        }

        public String getKey() {
            return key;
        }

        public int getStringId() {
            return stringId;
        }
    }

    private final Reason reason;

    private final String email;

    private final String message;

    public Report(final Reason reason, final String email, final String message) {
        this.reason = reason;
        this.email = email;
        this.message = message;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Report)) return false;
        final Report that = (Report) o;
        // Enum constants are singletons, so identity comparison is enough, and it also handles a
        // null reason on either side.
        if (this.reason != that.reason) return false;
        if (this.email != null ? !this.email.equals(that.email) : that.email != null) return false;
        return this.message != null ? this.message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        int result = this.reason != null ? this.reason.hashCode() : 0;
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        result = 31 * result + (this.message != null ? this.message.hashCode() : 0);
        return result;
    }
}
