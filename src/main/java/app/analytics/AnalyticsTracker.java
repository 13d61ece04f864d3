/*
 * Records analytics events through one shared Snowplow tracker, with static helpers for structured
 * events, page views and ecommerce transactions. Most helpers join a fixed verb prefix to the
 * caller's source or action and pass the result to trackStructured, which builds the event and
 * sends it through getTracker. The tracker is built on first use from network, session, subject
 * and emitter settings. Its subject carries the logged-in account id, and a login-change
 * subscription keeps that id current afterwards.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.snowplowanalytics.snowplow.Snowplow;
import com.snowplowanalytics.snowplow.configuration.EmitterConfiguration;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration;
import com.snowplowanalytics.snowplow.configuration.SubjectConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;
import com.snowplowanalytics.snowplow.event.EcommerceTransaction;
import com.snowplowanalytics.snowplow.event.PageView;
import com.snowplowanalytics.snowplow.event.Structured;
import com.snowplowanalytics.snowplow.network.HttpMethod;
import com.snowplowanalytics.snowplow.util.TimeMeasure;

import account.AccountManager;
import account.FeatureFlags;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.StringUtils;
import se.bratato.BratatoApplication;
import app.resources.DeviceIds;
import app.common.ui.ContextHelper;

public abstract class AnalyticsTracker {

	/**
	 * Screen identifiers whose display string is appended to "Tap" when passed to trackTap; for
	 * example SERP gives the action "TapHome".
	 */
	public enum ScreenName {
		SERP("Home"),
		SEARCH("Search"),
		POST_AD("PostAd"),
		CHAT("Chat"),
		MY_ACCOUNT("MyAccount"),
		DSD_LP("DSD"),
		JOBS("Jobs");

		private final String name;

		ScreenName(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	};

	/**
	 * Built by getTracker on first use and reused for every event; it stays null until then, which
	 * is why onLoginChanged checks it.
	 */
	private static TrackerController tracker;

	public static void trackChange(final String category, final String source) {
		trackChange(category, source, null, null);
	}

	public static void trackChange(
			final String category, final String source, final String name) {
		trackChange(category, source, name, null);
	}

	/**
	 * The action is "Change" joined directly to source, so source "Price" gives "ChangePrice".
	 */
	public static void trackChange(
			final String category,
			final String source,
			final String name,
			final String value) {
		trackStructured(category, ACTION_CHANGE + source, name, value);
	}

	public static void trackEcommerce(final EcommerceTransaction t) {
		getTracker().track(t);
	}

	/**
	 * Category and action are always set; a null or empty name or value is left off the event
	 * instead of being sent as a blank label or property.
	 */
	public static void trackStructured(
			final String category, final String action, final String name, final String value) {
		final Structured structured = new Structured(category, action);
		if (StringUtils.isNotEmpty(name)) {
			structured.label(name);
		}
		if (StringUtils.isNotEmpty(value)) {
			structured.property(value);
		}
		getTracker().track(structured);
	}

	public static void trackStructured(
			final String category, final String action, final String name, final JSONArray value) {
		trackStructured(category, action, name, value.toString());
	}

	public static void trackStructured(
			final String category, final String action, final String name, final JSONObject value) {
		trackStructured(category, action, name, value.toString());
	}

	public static void trackFailure(final String category, final String source) {
		trackFailure(category, source, null, null);
	}

	public static void trackFailure(
			final String category,
			final String source,
			final String name,
			final String value) {
		trackStructured(category, ACTION_FAILED + source, name, value);
	}

	public static void trackPageView(final String name) {
		getTracker().track(new PageView(name));
	}

	/**
	 * Sends two events: a page view for pageName, then a structured event with category "PageView"
	 * and action pageName, whose label and property are the caller's category and action.
	 */
	public static void trackPageViewWithEvent(
			final String pageName, final String category, final String action) {
		trackPageView(pageName);
		trackStructured("PageView", pageName, category, action);
	}

	public static void trackWithAccount(final String category, final String action) {
		trackWithAccount(category, action, null, null);
	}

	/**
	 * The account id is used only for a logged-in user. When name and value are both non-null they
	 * are packed into one JSON property with name as the label; for example name "Plan", value
	 * "Gold" and account "42" give {"Account ID":"42","Plan":"Gold"}. Otherwise the label is
	 * "Account ID" and the property is the id, which trackStructured drops when the user is logged
	 * out.
	 */
	public static void trackWithAccount(
			final String category,
			final String action,
			final String name,
			final String value) {
		final AccountManager accountManager = AccountManager.INSTANCE;
		final String accountId = accountManager.isLoggedIn() ? accountManager.getAccountId() : null;

		if (name != null && value != null) {
			final JSONObject jsonObject = new JSONObject();
			try {
				if (accountId != null) {
					jsonObject.put("Account ID", accountId);
				}

				jsonObject.put(name, value);
			}
			catch (final JSONException e) {
				// A failed put is only printed; the event is still sent with whatever keys were
				// added before the failure.
				e.printStackTrace();
			}
			trackStructured(category, action, name, jsonObject);
		}
		else {
			trackStructured(category, action, "Account ID", accountId);
		}
	}

	public static void trackRequest(final String category, final String source) {
		trackRequest(category, source, null, null);
	}

	/**
	 * The action is "Request" plus source; trackFailure and trackSuccess build theirs the same way
	 * with "Failed" and "Successful".
	 */
	public static void trackRequest(
			final String category,
			final String source,
			final String name,
			final String value) {
		trackStructured(category, ACTION_REQUEST + source, name, value);
	}

	public static void trackScreenView(final String category, final String name, final String context) {
		trackStructured(category, ACTION_SCREEN_VIEW, name, context);
	}

	public static void trackSuccess(
			final String category,
			final String source,
			final String name,
			final String value) {
		trackStructured(category, ACTION_SUCCESSFUL + source, name, value);
	}

	public static void trackTap(final String category, final ScreenName action) {
		trackTap(category, action, null, null);
	}

	public static void trackTap(
			final String category, final ScreenName action, final String name, final String value) {
		trackTap(category, action.getName(), name, value);
	}

	public static void trackTap(final String category, final String action) {
		trackTap(category, action, null, null);
	}

	/**
	 * Every tap variant ends here; the ScreenName overloads pass the enum's display string as the
	 * action.
	 */
	public static void trackTap(
			final String category, final String action, final String name, final String value) {
		trackStructured(category, ACTION_TAP + action, name, value);
	}

	/**
	 * The cast selects the String overload; a bare null would also match the JSONArray and
	 * JSONObject overloads, and the call would not compile.
	 */
	public static void trackEvent(final String category, final String action) {
		trackStructured(category, action, null, (String) null);
	}

	public static void trackEvent(
			final String category, final String action, final String name, final String value) {
		trackStructured(category, action, name, value);
	}

	public static void trackScreen(final String name) {
		trackPageView(name);
	}

	/**
	 * This method and the ScreenName methods that follow all send the same tap event with no label
	 * or property, not a page view.
	 */
	public static void trackScreen(final String category, final ScreenName screen) {
		trackTap(category, screen);
	}

	public static void trackScreenChange(final String category, final ScreenName screen) {
		trackTap(category, screen);
	}

	public static void trackNavigation(final String category, final ScreenName screen) {
		trackTap(category, screen);
	}

	public static void trackTabClick(final String category, final ScreenName screen) {
		trackTap(category, screen);
	}

	public static void trackAction(final String category, final ScreenName screen) {
		trackTap(category, screen);
	}

	public static void trackAction(final String category, final String action) {
		trackTap(category, action);
	}

	/**
	 * These four forward unchanged to trackTap, so each adds only the "Tap" prefix.
	 */
	public static void trackTapWithLabel(
			final String category, final String action, final String name, final String value) {
		trackTap(category, action, name, value);
	}

	public static void trackTapWithUser(
			final String category, final String action, final String name, final String value) {
		trackTap(category, action, name, value);
	}

	public static void trackTapForAd(
			final String category, final String action, final String name, final String value) {
		trackTap(category, action, name, value);
	}

	public static void trackAdEvent(
			final String category, final String action, final String name, final String value) {
		trackTap(category, action, name, value);
	}

	private static TrackerController getTracker() {
		if (tracker == null) {
			tracker = createTracker(COLLECTOR_URL, GENERAL_TRACKER_NAME);
		}
		return tracker;
	}

	private static TrackerController createTracker(final String url, final String namespace) {
		final Context context = BratatoApplication.appContext;

		// For a literal "a.b" the split gives ["a","b"] and the namespace below becomes "b.a"; the
		// literal needs at least two dot-separated parts or the index 1 lookup throws.
		final String[] domainParts = "com.sampleshop".split("\\.");

		final NetworkConfiguration networkConfig = new NetworkConfiguration(url);
		networkConfig.setMethod(HttpMethod.GET);

		final JSONObject namespaceObject = new JSONObject();
		try {
			namespaceObject.put("namespace", domainParts[1] + "." + domainParts[0]);
		}
		catch (final JSONException e) {
			// A JSON failure aborts tracker creation with an unchecked exception instead of
			// building a tracker without the namespace.
			throw new RuntimeException(e);
		}

		// The app id is the uppercased literal with "_AND" appended. The flags turn on the
		// session, platform, application, geolocation and screen contexts, and lifecycle,
		// screen-view, exception, install and diagnostic autotracking.
		final TrackerConfiguration trackerConfiguration =
				new TrackerConfiguration(
						"sampleshop".toUpperCase() + "_AND", namespaceObject)
						.sessionContext(true)
						.platformContext(true)
						.applicationContext(true)
						.geoLocationContext(true)
						.lifecycleAutotracking(true)
						.screenViewAutotracking(true)
						.screenContext(true)
						.exceptionAutotracking(true)
						.installAutotracking(true)
						.diagnosticAutotracking(true);

		// A session ends after 60 seconds without activity in the foreground or 30 seconds in the
		// background.
		final SessionConfiguration sessionConfiguration =
				new SessionConfiguration(new TimeMeasure(60, TimeUnit.SECONDS),
						new TimeMeasure(30, TimeUnit.SECONDS));

		final SubjectConfiguration subjectConfiguration = new SubjectConfiguration();
		configureSubject(subjectConfiguration);

		// Responses with status 521 or 499 are mapped to false, so the emitter does not retry
		// events that receive them.
		final EmitterConfiguration emitterConfiguration = new EmitterConfiguration()
				.customRetryForStatusCodes(
						new HashMap<Integer, Boolean>() {{
							put(521, false);
							put(499, false);
						}});
	
		return Snowplow.createTracker(
				context,
				namespace,
				networkConfig,
				trackerConfiguration,
				sessionConfiguration,
				subjectConfiguration,
				emitterConfiguration);
	}

	/**
	 * Fills the subject before the tracker exists. The user id is set only when logged in; the
	 * subject also gets the default time zone's display name, the locale key of the selected
	 * language, a user agent built from the Android release, and the device's domain user id. The
	 * login subscription is added each time createTracker runs, which getTracker does only while
	 * tracker is null.
	 */
	private static void configureSubject(final SubjectConfiguration configuration) {
		final AccountManager accountManager = AccountManager.INSTANCE;
		if (accountManager.isLoggedIn()) {
			configuration.setUserId(accountManager.getAccountId());
		}
		configuration.setTimezone(Calendar.getInstance().getTimeZone().getDisplayName());
		configuration.setLanguage(
				ContextHelper.getLocaleKey(FeatureFlags.INSTANCE.getLanguage()));
		configuration.setUseragent("Android : " + Build.VERSION.RELEASE + ", Version : 395");
		configuration.setDomainUserId(DeviceIds.getDomainUserId(BratatoApplication.appContext));

		accountManager.getLoginChanged().subscribe(n ->
				onLoginChanged(configuration, (Pair) n));
	}

	/**
	 * A null second element means logged out, so the user id is cleared to an empty string.
	 * Otherwise the id is read from AccountManager, not from the pair. The live subject is updated
	 * only once the tracker exists.
	 */
	private static void onLoginChanged(
			final SubjectConfiguration subjectConfiguration,
			final Pair loginState) {
		if (loginState.second == null) {
			subjectConfiguration.setUserId("");
			if (tracker != null) {
				tracker.getSubject().setUserId("");
			}
		}
		else {
			final AccountManager accountManager = AccountManager.INSTANCE;
			subjectConfiguration.setUserId(accountManager.getAccountId());
			if (tracker != null) {
				tracker.getSubject().setUserId(accountManager.getAccountId());
			}
		}
	}

	/**
	 * Prefixes are joined to the source or action with no separator; for example ACTION_FAILED
	 * plus "Login" gives "FailedLogin".
	 */
	private static final String ACTION_CHANGE = "Change";
	private static final String ACTION_FAILED = "Failed";
	private static final String ACTION_REQUEST = "Request";
	private static final String ACTION_SCREEN_VIEW = "ScreenView";
	private static final String ACTION_SUCCESSFUL = "Successful";
	private static final String ACTION_TAP = "Tap";
	private static final String GENERAL_TRACKER_NAME = "GeneralTracker";
	private static final String COLLECTOR_URL = "https://collector.sampleshop.example";
}
