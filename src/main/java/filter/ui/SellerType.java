/*
 * Seller type choices, each bound to the string resource that holds its display label.
 */
package filter.ui;

import com.bikroy.R;

public enum SellerType {
    ALL(R.string.filter_seller_type_all),
    MEMBER(R.string.filter_seller_type_member),
    AUTHORIZED_DEALER(R.string.filter_auth_dealer),
    NON_MEMBER(R.string.filter_seller_type_non_member);

    private final int labelRes;

    SellerType(int labelRes) {
        this.labelRes = labelRes;
    }
}
