/*
 * Lists an ad's phone numbers in a dialog, with safety tips when there are any. newInstance packs
 * the title, category and location ids and both string lists (as JSON) into arguments, and
 * createView unpacks them into the title, the number list and the tips view. createView also
 * stores the ids and a telephony flag in fields that the adapter's rows read when they are drawn.
 * Tapping a number logs the tap, opens the dialer with that number and dismisses the dialog.
 */
package se.bratato.activity.addetail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bikroy.R;

import app.analytics.AnalyticsTracker;
import app.category.CategoryRegistry;
import app.common.ui.ThemeUtils;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.fragment.SessionMenuFragment;
import xf.SafetyTipsFormatter;

public class PhoneChooserDialog extends SessionMenuFragment {

	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_CATEGORY_ID = "ARG_CATEGORY_ID";
	private static final String ARG_LOCATION_ID = "ARG_LOCATION_ID";
	private static final String ARG_PHONE_NUMBERS = "ARG_PHONE_NUMBERS";
	private static final String ARG_SAFETY_TIPS = "ARG_SAFETY_TIPS";

	private boolean telephonyAvailable;
	private int categoryId;
	private int locationId;

	public static PhoneChooserDialog newInstance(String title, int categoryId, int locationId, List<String> phoneNumbers, List<String> safetyTips) {
		final PhoneChooserDialog dialog = new PhoneChooserDialog();
		final Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putInt(ARG_CATEGORY_ID, categoryId);
		args.putInt(ARG_LOCATION_ID, locationId);
		// Both lists are stored as JSON string arrays and read back as String[] in createView;
		// phoneNumbers and safetyTips must not be null.
		args.putString(ARG_PHONE_NUMBERS, JsonUtils.toJson(phoneNumbers.toArray()));
		args.putString(ARG_SAFETY_TIPS, JsonUtils.toJson(safetyTips.toArray()));
		dialog.setArguments(args);
		return dialog;
	}

	private void dismissDialog(View view) {
		dismiss();
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ThemeUtils.inflateWithTheme(getActivity(), layoutInflater).inflate(R.layout.dialog_choose_phone, container, false);

		// Hides the window's title bar, so the title shows only in the layout's own title view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Bundle args = getArguments();

		String title = args.getString(ARG_TITLE);
		this.categoryId = args.getInt(ARG_CATEGORY_ID);
		this.locationId = args.getInt(ARG_LOCATION_ID);
		String[] phoneNumbersArray = (String[]) JsonUtils.fromJson(args.getString(ARG_PHONE_NUMBERS), String[].class);
		// If parsing yields null, an empty list is used, so the adapter shows no rows instead of
		// failing.
		List<String> phoneNumbers = phoneNumbersArray != null ? Arrays.asList(phoneNumbersArray) : new ArrayList<>();
		String[] safetyTipsArray = (String[]) JsonUtils.fromJson(args.getString(ARG_SAFETY_TIPS), String[].class);
		List<String> safetyTips = safetyTipsArray != null ? Arrays.asList(safetyTipsArray) : new ArrayList<>();

		((TextView) view.findViewById(R.id.dialog_choose_phone_title)).setText(title);
		((ListView) view.findViewById(R.id.dialog_choose_phone_list)).setAdapter(new PhoneNumberAdapter(phoneNumbers));
		view.findViewById(R.id.dialog_choose_phone_close).setOnClickListener(v -> dismissDialog(v));

		TextView safetyTipsView = (TextView) view.findViewById(R.id.dialog_choose_phone_safety_tips);
		// With no tips the view is hidden; otherwise the tips are formatted using the small
		// spacing dimension in pixels.
		if (safetyTips.isEmpty()) {
			safetyTipsView.setVisibility(View.GONE);
		} else {
			safetyTipsView.setVisibility(View.VISIBLE);
			safetyTipsView.setText(SafetyTipsFormatter.format(safetyTips, getResources().getDimensionPixelSize(R.dimen.spacing_small)));
		}

		// getView attaches the dial listener only when this is true, so on devices without
		// telephony the numbers are shown but cannot be tapped.
		this.telephonyAvailable = getActivity().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		return view;
	}

	private class PhoneNumberAdapter extends BaseAdapter {

		private final List<String> phoneNumbers;

		public PhoneNumberAdapter(List<String> phoneNumbers) {
			this.phoneNumbers = phoneNumbers;
		}

		private void dial(String number, View view) {
			// Logged before dialing, with the category's vertical and the location id as text.
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			AnalyticsTracker.trackTap("AdDetailCall", "Number",
					CategoryRegistry.INSTANCE.getVerticalFor(categoryId), String.valueOf(locationId));
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + number));
			startActivity(intent);
			getDialog().dismiss();
		}

		@Override
		public String getItem(int position) {
			return phoneNumbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return phoneNumbers.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list recycles a row; the item layout's root must be a
			// TextView for these casts.
			TextView view = convertView == null
					? (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_phone_list_item, parent, false)
					: (TextView) convertView;
			String phoneNumber = phoneNumbers.get(position);
			view.setText(phoneNumber);
			if (telephonyAvailable) {
				// The lambda captures this row's number, so each row dials its own number.
				view.setOnClickListener(v -> dial(phoneNumber, v));
			}
			return view;
		}

	}

}
