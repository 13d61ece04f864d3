/*
 * Maps the action key of a push notification, in any letter case, to a button with its icon and
 * label resources. A null or unknown key maps to nothing.
 */
package notification;

import com.bikroy.R;

/**
 * The action buttons a push notification can carry, by the key the server sends for each.
 */
public final class NotificationActions {

    public enum Action {
        /**
         * Each constant pairs the drawable shown on the button with the string used as its label.
         */
        PAYNOW(R.drawable.icon_payment_failed, R.string.notification_button_pay_now),
        BECOME_A_MEMBER(R.drawable.icon_member_small, R.string.ad_detail_statistics_become_member_link),
        UPGRADE_TO_PREMIUM(R.drawable.icon_member_premium, R.string.membership_purchase_membership_premium),
        CONTACT_US(R.drawable.icon_phone_call, R.string.membership_purchase_customer_support);

        private final int iconRes;
        private final int labelRes;

        Action(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }
    }

    private NotificationActions() {
    }

    public static boolean isSupported(String key) {
        // A key is supported exactly when forKey finds a constant for it.
        return forKey(key) != null;
    }

    public static Action forKey(String key) {
        if (key == null) {
            return null;
        }
        for (Action action : Action.values()) {
            // Matches the constant name ignoring case, so "paynow" and "PayNow" both give PAYNOW.
            // The first match is returned.
            if (action.name().equalsIgnoreCase(key)) {
                return action;
            }
        }
        return null;
    }
}
