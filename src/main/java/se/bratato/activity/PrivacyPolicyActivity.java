/*
 * Fills the privacy policy screen's paragraphs by formatting string resources with the market
 * name, the support email and, when the helpline promo variant is available, the support phone
 * number. Without the helpline, that last paragraph is hidden. onResume reports the screen as
 * "Privacy" to the event and metric trackers.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bikroy.R;

import app.resources.PromoVariant;
import resources.StringResources;
import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;

public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.privacy_policy_actionbar_title));
        setContentView(R.layout.activity_privacy_policy);

        // The same variable is reused for each paragraph, and each format call pairs a placeholder
        // key with the value that goes into it.
        TextView textView = (TextView) findViewById(R.id.privacy_policy_text);
        textView.setText(StringResources.format(R.string.privacy_policy_text,
                new String[]{"market", StringResources.get(R.string.market)}));

        textView = (TextView) findViewById(R.id.privacy_policy_collection_text_one);
        textView.setText(StringResources.format(R.string.privacy_policy_collection_text_one,
                new String[]{"market", StringResources.get(R.string.market)}));

        textView = (TextView) findViewById(R.id.privacy_policy_collection_text_two);
        textView.setText(StringResources.format(R.string.privacy_policy_collection_text_two,
                new String[]{"market", StringResources.get(R.string.market)}));

        textView = (TextView) findViewById(R.id.privacy_policy_physical_address_text_one);
        textView.setText(StringResources.format(R.string.privacy_policy_physical_address_text_one,
                new String[]{"support_email", StringResources.get(R.string.support_email)}));

        textView = (TextView) findViewById(R.id.privacy_policy_unsubscribe_info_text_one);
        textView.setText(StringResources.format(R.string.privacy_policy_unsubscribe_information_text_one,
                new String[]{"support_email", StringResources.get(R.string.support_email)}));

        // This is the only paragraph that can be hidden, and it uses the same helpline check as
        // the contact support screen.
        textView = (TextView) findViewById(R.id.privacy_policy_physical_address_text_two);
        if (PromoVariant.CALL_HELPLINE.isAvailable()) {
            textView.setText(StringResources.format(R.string.privacy_policy_physical_address_text_two,
                    new String[]{"support_number", getString(R.string.support_phone)}));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackScreen("Privacy");
        MetricTracker.trackScreen("Privacy");
    }

    /**
     * The screen reads no extras, so a plain intent is enough.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PrivacyPolicyActivity.class);
    }

}
