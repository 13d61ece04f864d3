/*
 * Shows a dialog that lists phone numbers under a title and opens the phone dialer for a tapped
 * number. newInstance stores the title and the numbers, as a JSON array string, in the fragment
 * arguments. createView reads them back, fills a ListView through the inner adapter, and records
 * whether the device has telephony. Rows respond to taps only when it does; a tap logs an
 * analytics event, starts the dial intent and dismisses the dialog.
 */
package se.bratato.shop;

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

import app.common.ui.ThemeUtils;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.fragment.SessionMenuFragment;

public class ChoosePhoneDialog extends SessionMenuFragment {

	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_PHONE_NUMBERS = "ARG_PHONE_NUMBERS";

	/**
	 * Set in createView. The adapter reads it each time a row is bound, so rows get a dial
	 * listener only on devices with telephony.
	 */
	private boolean telephonyAvailable;

	private void dismissDialog(View view) {
		dismiss();
	}

	static ChoosePhoneDialog newInstance(String title, List phoneNumbers) {
		final ChoosePhoneDialog dialog = new ChoosePhoneDialog();
		final Bundle args = new Bundle();
		// The list is stored as a JSON string of an array so that createView can decode it back as
		// String[].
		args.putString(ARG_PHONE_NUMBERS, JsonUtils.toJson(phoneNumbers.toArray()));
		args.putString(ARG_TITLE, title);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ThemeUtils.inflateWithTheme(getActivity(), layoutInflater).inflate(R.layout.dialog_choose_phone, container, false);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Bundle args = getArguments();

		String title = args.getString(ARG_TITLE);
		String[] phoneNumbersArray = (String[]) JsonUtils.fromJson(args.getString(ARG_PHONE_NUMBERS), String[].class);
		// A null decode result becomes an empty list, which gives an empty ListView instead of an
		// exception.
		List phoneNumbers = phoneNumbersArray != null ? Arrays.asList(phoneNumbersArray) : new ArrayList();

		((TextView) view.findViewById(R.id.dialog_choose_phone_title)).setText(title);
		((ListView) view.findViewById(R.id.dialog_choose_phone_list)).setAdapter(new PhoneNumberAdapter(phoneNumbers));
		view.findViewById(R.id.dialog_choose_phone_close).setOnClickListener(v -> dismissDialog(v));

		this.telephonyAvailable = getActivity().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		return view;
	}

	private class PhoneNumberAdapter extends BaseAdapter {

		private final List phoneNumbers;

		public PhoneNumberAdapter(List phoneNumbers) {
			this.phoneNumbers = phoneNumbers;
		}

		private void dial(String number, View view) {
			AnalyticsTracker.trackTap("ShopDetailCall", "Number");
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
			// place the call.
			intent.setData(Uri.parse("tel:" + number));
			startActivity(intent);
			getDialog().dismiss();
		}

		@Override
		public String getItem(int position) {
			return (String) phoneNumbers.get(position);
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
			TextView view = convertView == null
					? (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_phone_list_item, parent, false)
					: (TextView) convertView;
			String phoneNumber = (String) phoneNumbers.get(position);
			view.setText(phoneNumber);
			if (telephonyAvailable) {
				view.setOnClickListener(v -> dial(phoneNumber, v));
			}
			return view;
		}

	}

}
