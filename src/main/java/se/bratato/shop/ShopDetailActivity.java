/*
 * Shows one shop, either from a shop serialized as JSON into the launching intent or by loading it
 * by id from the API. A shop carried in the intent is bound at once, and a load runs only when its
 * business hours are missing; the result then rebinds only the hours. Without a shop, a progress
 * view covers the content until the loaded shop is bound in full. The shop's ads appear in a pager
 * created on the first bind and kept on later binds.
 */
package se.bratato.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bikroy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import app.analytics.AnalyticsTracker;
import app.ui.ShopAdsFragment;
import app.ui.ShopPagerAdapter;
import json.JsonUtils;
import se.bratato.activity.BaseActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.GetShop;
import se.bratato.api.models.response.Shop;
import se.bratato.api.models.response.SimpleShop;
import shopbinding.ShopBindingAdapter;

public class ShopDetailActivity extends BaseActivity {

	private static final String EXTRA_SHOP = "EXTRA_SHOP";
	/**
	 * Every intent builder puts the id, so a load is possible whenever the JSON is missing or
	 * incomplete.
	 */
	private static final String EXTRA_SHOP_ID = "EXTRA_SHOP_ID";

	private View progressView;
	private View contentView;

	/**
	 * Carries the shop as JSON along with its id, so onCreate can bind it before any load.
	 */
	public static Intent createIntent(Context context, SimpleShop shop) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra(EXTRA_SHOP, JsonUtils.toJson(shop, SimpleShop.class));
		intent.putExtra(EXTRA_SHOP_ID, shop.getId());
		return intent;
	}

	public static Intent createIntent(Context context, GetShop getShop) {
		return createIntentForShop(context, getShop.getShop());
	}

	/**
	 * Id only: onCreate then shows the progress view and loads the whole shop.
	 */
	public static Intent createIntent(Context context, String shopId) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra(EXTRA_SHOP_ID, shopId);
		return intent;
	}

	public static Intent createIntentForShop(Context context, Shop shop) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra(EXTRA_SHOP, JsonUtils.toJson(shop, Shop.class));
		intent.putExtra(EXTRA_SHOP_ID, shop.getId());
		return intent;
	}

	public static Intent newIntent(Context context, SimpleShop shop) {
		return createIntent(context, shop);
	}

	public static Intent newIntent(Context context, String shopId) {
		return createIntent(context, shopId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		progressView = findViewById(R.id.shop_detail_progress);
		contentView = findViewById(R.id.shop_detail_content);

		final String shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
		final String shopJson = getIntent().getStringExtra(EXTRA_SHOP);
		// Null when the intent holds only an id.
		final Shop shop = shopJson != null ? (Shop) JsonUtils.fromJson(shopJson, Shop.class) : null;

		if (shop != null) {
			bindShop(shop);
		}
		// A passed shop without business hours is treated as incomplete and stays on screen while
		// the load fetches the hours; only a missing shop shows the progress view.
		if (shop == null || shop.getBusinessHours() == null) {
			loadShop(shopId, shop == null);
		}
	}

	private void loadShop(String shopId, boolean showProgress) {
		if (showProgress) {
			progressView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
		// Returns early once the activity is finishing, so a closing screen's views are not bound.
		ApiWrapper.getShop(shopId).subscribe(getShop -> {
			if (isFinishing()) {
				return;
			}
			progressView.setVisibility(View.GONE);
			// showProgress also means nothing is bound yet: then the whole shop is bound,
			// otherwise only the hours, leaving the details already shown.
			if (showProgress) {
				bindShop(getShop.getShop());
			} else {
				bindBusinessHours(getShop.getShop());
			}
		}, new ErrorHandler() {
			@Override
			protected void onCode(int code) {
				// ErrorHandler handles the code first; hiding the progress leaves the content
				// hidden when nothing was bound.
				super.onCode(code);
				progressView.setVisibility(View.GONE);
			}
		});
	}

	private void bindShop(Shop shop) {
		contentView.setVisibility(View.VISIBLE);
		setTitle(shop.getName());

		((TextView) findViewById(R.id.shop_detail_name)).setText(shop.getName());
		ShopBindingAdapter.setLogo((ImageView) findViewById(R.id.shop_detail_logo), shop.getLogo());
		// A missing location or category id is passed as 0.
		ShopBindingAdapter.setLocationAndCategory((TextView) findViewById(R.id.shop_detail_location),
				shop.getLocationId() != null ? shop.getLocationId() : 0,
				shop.getPrimaryCategoryId() != null ? shop.getPrimaryCategoryId() : 0);
		ShopBindingAdapter.setAdCount((TextView) findViewById(R.id.shop_detail_ad_count), shop.getPublishedAdCount());
		bindBusinessHours(shop);

		// The listener captures this shop; a later bind replaces it with one holding the newer
		// shop.
		findViewById(R.id.shop_detail_contact).setOnClickListener(v -> {
			AnalyticsTracker.trackTap("ShopDetail", "Contact");
			ContactShopActivity.start(this, shop.getId(), shop.getName());
		});

		final ViewPager pager = (ViewPager) findViewById(R.id.shop_detail_pager);
		// The pager adapter is created only once, so a second bindShop keeps the first ads
		// fragment and its shop.
		if (pager.getAdapter() == null) {
			final ShopPagerAdapter adapter = new ShopPagerAdapter(getSupportFragmentManager());
			adapter.addFragment(ShopAdsFragment.newInstance(shop, false));
			pager.setAdapter(adapter);
		}
	}

	private void bindBusinessHours(Shop shop) {
		final TextView hoursView = (TextView) findViewById(R.id.shop_detail_business_hours);
		// Null or empty hours hide the view.
		if (shop.getBusinessHours() == null || shop.getBusinessHours().isEmpty()) {
			hoursView.setVisibility(View.GONE);
			return;
		}
		// A raw SortedSet, iterated in its sort order with each element cast to BusinessHourSpan.
		final SortedSet spans = BusinessHourSpans.buildSpans(shop.getBusinessHours());
		final List<String> lines = new ArrayList<>();
		for (Object item : spans) {
			final BusinessHourSpan span = (BusinessHourSpan) item;
			// One line per span: the day's short name, then the from and to times in the device's
			// 12 or 24 hour format.
			lines.add(getString(span.getDayShortNameResId()) + " "
					+ DateFormat.getTimeFormat(this).format(span.getFrom().getTime()) + " - "
					+ DateFormat.getTimeFormat(this).format(span.getTo().getTime()));
		}
		hoursView.setText(android.text.TextUtils.join("\n", lines));
		hoursView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up closes this screen instead of navigating to a parent activity.
		finish();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on each resume, so returning to the screen counts another page view.
		AnalyticsTracker.trackPageView("ShopDetail");
	}
}
