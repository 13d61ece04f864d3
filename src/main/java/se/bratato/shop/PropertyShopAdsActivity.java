/*
 * Lists the ads of one sub-shop under a single section header and opens ad details for a tapped
 * row. createIntent writes the sub-shop, ad list and title as JSON and string extras; onCreate
 * decodes them, titles the screen with the sub-shop name and passes the list and sub-shop id to
 * the adapter.
 */
package se.bratato.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bikroy.R;

import java.util.Arrays;
import java.util.List;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.addetail.AdDetailActivity;
import se.bratato.adapter.list.SimpleAdAdapter;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SimpleSubShop;
import json.JsonUtils;
import se.bratato.tracking.EventTracker;
import se.bratato.tracking.MetricTracker;

public class PropertyShopAdsActivity extends BaseActivity {

    private static final String EXTRA_ADS = "extraAds";
    private static final String EXTRA_ADS_TITLE = "extraAdsTitle";
    private static final String EXTRA_SUB_SHOP = "extraSubShop";

    private SimpleSubShop subShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_property_ads);

        Bundle extras = getIntent().getExtras();
        // Arrays.asList gives a fixed-size view over the decoded JSON array, and the click handler
        // passes this same list on to the detail screen.
        final List<SimpleAd> ads = Arrays.asList(JsonUtils.fromJson(extras.getString(EXTRA_ADS), SimpleAd[].class));
        final String title = extras.getString(EXTRA_ADS_TITLE);
        ListView adListView = (ListView) findViewById(R.id.property_ads_list_view);

        subShop = JsonUtils.fromJson(extras.getString(EXTRA_SUB_SHOP), SimpleSubShop.class);
        // onCreate expects all three extras written by createIntent.
        setTitle(subShop.getName());
        adListView.setAdapter(new SimpleAdAdapter(this, subShop.getId(), ads));

        TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.list_section_header, adListView, false);
        headerView.setText(title);
        // The header takes list position 0, which shifts every ad down by one.
        adListView.addHeaderView(headerView);

        adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the section header
                if (position == 0) {
                    return;
                }

                EventTracker.trackEvent("SubShopAds", "Ad");
                MetricTracker.trackEvent("SubShopAds", "Ad");
                // Subtracting one maps a list position back to an ad index, so position 3 opens
                // ads index 2.
                startActivity(AdDetailActivity.newIntent(getContext(), ads, position - 1));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking in onResume counts every return to this screen, not only its first creation.
        EventTracker.trackScreen("SubShopAds");
        MetricTracker.trackScreen("SubShopAds");
    }

    public static Intent createIntent(Context context, SimpleSubShop subShop, List<SimpleAd> allAds, String title) {
        return new Intent(context, PropertyShopAdsActivity.class)
                .putExtra(EXTRA_SUB_SHOP, JsonUtils.toJson(subShop))
                .putExtra(EXTRA_ADS, JsonUtils.toJson(allAds))
                .putExtra(EXTRA_ADS_TITLE, title);

    }

}
