/*
 * Shows the market information page. Both the title and the text fill the {market} placeholder
 * with the market name, and each resume reports the screen to both trackers.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bikroy.R;

import resources.StringResources;
import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;

public class MarketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The String[] is passed as the whole varargs array, so the pairs are ("market", name),
        // just as with separate arguments.
        setTitle(StringResources.format(R.string.more_info_market_title,
                new String[]{"market", StringResources.get(R.string.market)}));
        setContentView(R.layout.activity_market);

        TextView textView = (TextView) findViewById(R.id.market_text);
        textView.setText(StringResources.format(R.string.more_info_market_text,
                new String[]{"market", StringResources.get(R.string.market)}));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackScreen("Market");
        MetricTracker.trackScreen("Market");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MarketActivity.class);
    }

}
