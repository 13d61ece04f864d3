/*
 * Models an account's list of subscriptions. Each subscription has start and expiry strings, a
 * level, a membership key and name, and a status. Gson maps the status strings to Status constants
 * through @SerializedName, and each constant also keeps its string for getStatus.
 * AccountSubscriptionVoid adds nothing beyond being a distinct subtype.
 */
package se.bratato.api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAccountSubscriptions {

    /**
     * This field has no initializer, so it stays null unless filled in, and callers must check it
     * before iterating.
     */
    private List<Subscription> subscriptions;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public static class Subscription {

        public enum Status {
            @SerializedName("active")
            ACTIVE("active"),

            @SerializedName("starting_soon")
            STARTING_SOON("starting_soon"),

            @SerializedName("expiring_soon")
            EXPIRING_SOON("expiring_soon"),

            @SerializedName("expired")
            EXPIRED("expired");

            private final String mStatus;

            Status(final String status) {
                this.mStatus = status;
            }

            public String getStatus() {
                return mStatus;
            }
        }

        private String expireAt;
        private String level;
        private Membership membership;
        private String startsAt;
        /**
         * Under Gson, a status string that matches no constant leaves this null, so check for null
         * before switching on it.
         */
        private Status status;

        public String getExpireAt() {
            return expireAt;
        }

        public String getLevel() {
            return level;
        }

        public Membership getMembership() {
            return membership;
        }

        public String getStartsAt() {
            return startsAt;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class Membership {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }

    public static class AccountSubscriptionVoid extends GetAccountSubscriptions {

    }
}
