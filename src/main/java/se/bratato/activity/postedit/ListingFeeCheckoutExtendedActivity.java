/*
 * A checkout activity that adds nothing to AppCheckoutActivity's behavior.
 */
package se.bratato.activity.postedit;

public class ListingFeeCheckoutExtendedActivity extends AppCheckoutActivity {
}
