/*
 * Shows the ways to reach an ad's seller in a bottom sheet: an optional buy-now link, a chat row
 * and one row per phone number. The ad travels as JSON in the fragment arguments and is parsed
 * again in onCreateView. Each action records analytics events first, then opens checkout, chat or
 * the dialer and dismisses the sheet. openChat either reuses a known conversation or fetches one.
 * When chat cannot load and the user is logged out, the dialog starts sign-in and waits on
 * session, auth and refresh signals before trying again. Two disposables hold the pending requests
 * and are disposed in onDestroy.
 */
package se.bratato.activity.addetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.analytics.AdWordsTracker;
import app.analytics.AdjustTracker;
import app.analytics.AnalyticsTracker;
import app.analytics.ParamValue;
import app.category.CategoryRegistry;
import app.chat.ChatManager;
import app.common.ui.ThemeUtils;
import app.common.ui.ViewUtils;

import account.AccountManager;

import json.JsonUtils;

import com.bikroy.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import se.bratato.BratatoApplication;
import se.bratato.activity.RegisterActivity;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.chat.response.Conversation;
import se.bratato.api.models.chat.response.GetConversation;
import se.bratato.api.models.response.Ad;
import se.bratato.api.models.response.ContactCard;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.PhoneNumber;
import se.bratato.chat.ui.MessagesActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import resources.StringResources;

public class ContactSellerDialog extends BottomSheetDialogFragment {

	/**
	 * Subscription that waits for login and chat readiness; it disposes itself when it finishes.
	 */
	private Disposable disposable;

	/**
	 * Subscription for fetching a conversation that is not yet known locally.
	 */
	private Disposable conversationDisposable;

	/**
	 * The ad is stored as JSON in the arguments so it can be read back when the fragment is
	 * recreated.
	 */
	public static DialogFragment newInstance(GetAd getAd) {
		Bundle args = new Bundle();
		args.putString(ARGUMENT_GET_AD, JsonUtils.toJson(getAd));

		ContactSellerDialog dialog = new ContactSellerDialog();
		dialog.setArguments(args);
		return dialog;
	}

	private static final String ARGUMENT_GET_AD = "ARGUMENT_GET_AD";

	private void openChat(Context context, GetAd getAd) {
		// Looks for an existing conversation about this ad with the ad's account before asking the
		// server.
		Conversation conversation = ChatManager.INSTANCE.findConversationByAdAndUser(getAd.getAd().getId(), getAd.getAd().getAccount().getId());
		if (conversation == null) {
			// The handler dismisses the sheet on an error code as well as on success, so the user
			// is not left on a dead sheet.
			conversationDisposable = ApiWrapper.getConversation(getAd.getAd().getId()).subscribe(
					response -> handleConversation(context, getAd, (GetConversation) response),
					new ErrorHandler() {
				@Override
				protected void onCode(int code) {
					super.onCode(code);
					dismiss();
				}
			});
		}
		else {
			// A known conversation opens directly, with no network call.
			startActivity(MessagesActivity.intentForConversation(context, JsonUtils.toJson(conversation)));
			dismiss();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		com.bugsnag.android.Bugsnag.leaveBreadcrumb("ContactSellerDialog");
		LayoutInflater themedInflater = ThemeUtils.inflateWithTheme(getActivity(), inflater);
		final View root = themedInflater.inflate(R.layout.dialog_contact_seller, container, true);

		// The ad comes from the arguments, so newInstance must have been used to build this
		// dialog.
		final GetAd getAd = JsonUtils.fromJson(getArguments().getString(ARGUMENT_GET_AD), GetAd.class);
		final Ad ad = getAd.getAd();
		final ContactCard contactCard = ad.getContactCard();
		((TextView) root.findViewById(R.id.dialog_contact_seller_title)).setText(
				StringResources.format(R.string.dialog_contact_seller_title, "seller_name", contactCard.getName()));

		final ViewGroup container_ = (ViewGroup) root.findViewById(R.id.dialog_contact_seller_container);
		final String vertical = CategoryRegistry.INSTANCE.getVerticalFor(ad.getCategory().getId());

		// Sets the vertical, category and location analytics parameters before any tap is tracked.
		ParamValue.ofVertical(vertical);
		ParamValue.ofCategoryId(ad.getCategory().getId());
		ParamValue.ofLocationId(ad.getLocation().getId());

		// Tapping the title closes the sheet.
		root.findViewById(R.id.dialog_contact_seller_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onCloseClick(view);
			}
		});

		TextView dsdInfo = (TextView) root.findViewById(R.id.dialog_contact_seller_dsd_info);

		// The buy-now note appears only for ads with the buy-now feature, and is removed from the
		// layout otherwise.
		if (ad.getFeatures().isBuyNow()) {
			dsdInfo.setVisibility(View.VISIBLE);
			dsdInfo.setMovementMethod(LinkMovementMethod.getInstance());

			String text = getString(R.string.dialog_contact_seller_dsd_info);
			String clickable = getString(R.string.dialog_contact_seller_dsd_info_link);
			// Only the link phrase inside the sentence becomes clickable.
			int start = text.indexOf(clickable);

			SpannableString ss = new SpannableString(text);

			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					// Sets the analytics parameters again at tap time before the buy-now events
					// are recorded.
					final String vertical = CategoryRegistry.INSTANCE.getVerticalFor(ad.getCategory().getId());

					ParamValue.ofVertical(vertical);
					ParamValue.ofCategoryId(ad.getCategory().getId());
					ParamValue.ofLocationId(ad.getLocation().getId());

					AnalyticsTracker.trackTap(
							"ContactSellerDialog", "BuyNow", vertical, ad.getId()
					);

					// Both the unique and the total buyer events are sent for the same tap.
					new AdjustTracker(BratatoApplication.appContext).trackAdEvent(
							AdjustTracker.AdEvent.UNIQUE_BUYERS,
							ad
					);

					new AdjustTracker(BratatoApplication.appContext).trackAdEvent(
							AdjustTracker.AdEvent.TOTAL_BUYERS,
							ad
					);

					new AdjustTracker(BratatoApplication.appContext).trackEvent(
					  AdjustTracker.AdEvent.AD_DETAILS_BUY_NOW_TAP_BUY_NOW
					);

					new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
					new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

					// Opens checkout for this ad, then closes the sheet.
					startActivity(BuyNowCheckoutActivity.createIntent(ContactSellerDialog.this.requireActivity(), ad));
					dismiss();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// Draws the link in the brand brown and fake bold instead of the default link
					// style.
					ds.setColor(ContextCompat.getColor(requireContext(), R.color.ups_brown));
					ds.setFakeBoldText(true);
				}
			};

			ss.setSpan(clickableSpan, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			dsdInfo.setText(ss);
		}
		else {
			dsdInfo.setVisibility(View.GONE);
		}


		// Chat is enabled & the ad is not written by the current user.
		if (ad.getContactCard().isChatEnabled() && !AccountManager.isCurrentAccount(ad.getAccount().getId())) {
			TextView chatRow = (TextView) ThemeUtils.inflateWithTheme(getActivity(), inflater)
				.inflate(R.layout.dialog_contact_seller_row, container_, false);
			chatRow.setText(R.string.dialog_contact_seller_chat);
			chatRow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chat_small, 0);
			container_.addView(chatRow);

			chatRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onChatClick(vertical, ad, getAd, view);
				}
			});
		}

		// Adds one row per seller phone number, in the order the contact card lists them.
		for (int i = 0; i < contactCard.getPhoneNumbers().size(); i++) {
			final PhoneNumber number = contactCard.getPhoneNumbers().get(i);
			TextView row = (TextView) ThemeUtils.inflateWithTheme(getActivity(), inflater)
				.inflate(R.layout.dialog_contact_seller_row, container_, false);
			row.setText(number.getNumber());
			row.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_phone_small, 0);

			// Only the last phone row gets the extra bottom margin, which gives the list its
			// bottom padding.
			if (i == contactCard.getPhoneNumbers().size() - 1) {
				ViewUtils.setBottomMargin(row, getResources().getDimensionPixelSize(R.dimen.gap_32));
			}

			container_.addView(row);

			// The owner of the ad sees their own numbers, but the rows are not tappable.
			if (!AccountManager.isCurrentAccount(ad.getAccount().getId())) {
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onNumberClick(vertical, ad, number, view);
					}
				});
			}
		}

		return root;
	}

	private void onCloseClick(View view) {
		dismiss();
	}

	/**
	 * Records the chat tap, then opens chat if the chat manager can load it now.
	 */
	private void onChatClick(final String vertical, final Ad ad, final GetAd getAd, View view) {
		AnalyticsTracker.trackTap("ContactSellerDialog", "Chat", vertical, ad.getId());
		new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.CONTACT_SELLER_TAP_CHAT);
		new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
		new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);

		final ChatManager chatManager = ChatManager.INSTANCE;
		if (chatManager.canLoad()) {
			openChat(getActivity(), getAd);
		}
		else {
			final AccountManager accountManager = AccountManager.INSTANCE;
			// A logged-in user whose chat cannot load gets no further action here.
			if (!accountManager.isLoggedIn()) {
				startActivity(RegisterActivity.newSignInIntent(getContext(), "ContactSellerDialog"));
				final ContactSellerDialog instance = this;
				// zip waits for one emission from each of the session, auth and refresh
				// observables before emitting. With no further emissions it emits only once, so
				// the first signal after sign-in triggers the retry.
				disposable = io.reactivex.rxjava3.core.Observable
						.zip(accountManager.getSessionChanged(),
                      chatManager.getAuthObservable(),
                      chatManager.getRefreshObservable(),
                      (pair, pair2, value) -> combine(
                              (Pair) pair,
                              (Pair) pair2,
                              value
                          )
              ).doFinally(instance::disposeRequest)
            .subscribe(
                    o -> {
                      instance.openChatAfterLogin(getAd, o);
                    }, new ErrorHandler());
			}
		}
	}

	// The combined value is only a signal that session and chat state have changed.
	private static Object combine(final Pair sessionPair, final Pair authPair, final Object refreshValue) {
		// A fresh object is enough, because the subscriber ignores its value.
		return new Object();
	}

	private void disposeRequest() {
		disposable.dispose();
	}

	/**
	 * Tries chat again only if login has made the chat manager loadable; otherwise nothing
	 * happens.
	 */
	private void openChatAfterLogin(GetAd getAd, Object accountManager) {
		if (ChatManager.INSTANCE.canLoad()) {
			openChat(getActivity(), getAd);
		}
	}

	/**
	 * Records the number tap, then opens the dialer prefilled with the number, without placing a
	 * call.
	 */
	private void onNumberClick(String vertical, Ad ad, PhoneNumber number, View view) {
		AnalyticsTracker.trackTap("ContactSellerDialog", "Number", vertical, ad.getId());
		new AdjustTracker(BratatoApplication.appContext).trackEvent(AdjustTracker.AdEvent.AD_DETAILS_BUY_NOW_TAP_NUMBER);
		new AdWordsTracker(BratatoApplication.appContext).trackContactTapConversion(vertical);
		new AdjustTracker(BratatoApplication.appContext).trackContactTap(vertical);


		final PackageManager mPackageManager = getActivity().getPackageManager();
		// Devices without telephony get the tap tracked but no dialer, and the sheet stays open.
		if (!mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_DIAL);
		i.setData(Uri.parse("tel:" + number.getNumber()));
		startActivity(i);
		dismiss();
	}

	/**
	 * Cancels whichever requests are still pending, so their callbacks do not start activities
	 * after the dialog is gone.
	 */
	@Override
	public void onDestroy() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		if (conversationDisposable != null && !conversationDisposable.isDisposed()) {
			conversationDisposable.dispose();
		}
		super.onDestroy();
	}

	private void handleConversation(Context context, GetAd getAd, GetConversation getConversation) {
		// A server-side conversation opens and is added to the chat manager's list. With none, the
		// messages screen opens for the ad so a new conversation can start.
		if (getConversation.getConversation() != null) {
			startActivity(MessagesActivity.intentForConversation(context, JsonUtils.toJson(getConversation.getConversation())));
			ChatManager.INSTANCE.addConversation(getConversation.getConversation());
		} else {
			startActivity(MessagesActivity.intentForAd(context, getAd));
		}
		dismiss();
	}
}
