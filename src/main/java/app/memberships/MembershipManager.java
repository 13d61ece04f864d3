/*
 * Singleton holding the membership catalogue for the selected language. On creation it reads the
 * cached copy for that language synchronously. getMembershipsObservable refreshes every supported
 * language through MembershipLoader, which writes into the cache group and calls setMemberships;
 * store then pushes each new list to current subscribers.
 */
package app.memberships;

import account.FeatureFlags;

import cache.CacheGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.subjects.PublishSubject;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.GetMemberships;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.common.ui.ContextHelper;

public enum MembershipManager {
	INSTANCE;

	CacheGroup request;
	private List memberships;
	private final Map membershipsByKey = new LinkedHashMap();
	private final PublishSubject store;
	private Observable pending;

	/**
	 * The subject must exist before loadMemberships runs, because setMemberships publishes to it.
	 */
	private MembershipManager() {
		store = PublishSubject.create();
		loadMemberships();
	}

	/**
	 * Returns the first level keyed "free", or null when there is none.
	 */
	public static GetMemberships.Membership.Level findFreeLevel(final GetMemberships.Membership membership) {
		for (final GetMemberships.Membership.Level level : membership.getLevels()) {
			if (level.getKey().equals("free")) {
				return level;
			}
		}

		return null;
	}

	/**
	 * A missing or failing cache read is swallowed; the list then stays null and hasMemberships
	 * returns false until a later load succeeds.
	 */
	private void loadMemberships() {
        request = new CacheGroup(GetMemberships.class, "memberships", ContextHelper.getSupportedLanguages().keySet());

        GetMemberships memberships = null;
        try {
            memberships = (GetMemberships) request.select(ContextHelper.getLocaleKey(FeatureFlags.INSTANCE.getLanguage())).blockingGet();
        } catch (Exception e) {
        }

		if (memberships != null) {
			HttpRequest.HEADERS.put("Memberships-Version", request.getVersion());
			setMemberships(memberships.getMemberships());
		}
	}

	/**
	 * Stores a copy of the list. The key map is added to but never cleared, so a key from an
	 * earlier list stays until the same key replaces it.
	 */
	final void setMemberships(final List list) {
		this.memberships = new ArrayList();
		memberships.addAll(list);

		for (final GetMemberships.Membership membership : (List<GetMemberships.Membership>) list) {
			membershipsByKey.put(membership.getKey(), membership);
		}

		store.onNext(memberships);
	}

	public void refresh() {
		request.refresh();
		loadMemberships();
	}

	public Observable<List> getStore() {
		return store;
	}

	public List getMemberships() {
		return this.memberships;
	}

	public boolean hasMemberships() {
		return this.memberships != null;
	}

	/**
	 * Starts a full refresh only when the cached version for key is not valid. The result is
	 * ignored because MembershipLoader already applies it.
	 */
	public void refreshIfNeeded(final String key) {
		if (!request.isVersionValid(key)) {
			getMembershipsObservable().subscribe(
					response -> ignoreResponse((HttpResponse) response), new ErrorHandler());
		}
	}

	/**
	 * Concurrent callers share one in-flight request: pending is returned while it is set, cache
	 * replays results to late subscribers, and doFinally clears pending when the stream ends so
	 * that the next call starts a new request.
	 */
	public synchronized Observable getMembershipsObservable() {

		if (pending != null) {
			return pending;
		}

		return pending = Observable
				.wrap(Observable
						.fromArray(ContextHelper.getSupportedLanguages().keySet().toArray())
						.flatMap(new MembershipLoader(this)))
				.doFinally(() -> {
					pending = null;
				})
				.cache();
	}

	private static void ignoreResponse(final HttpResponse response) {
	}

	/**
	 * Applies one language from the cache on the main thread; a failure is wrapped in
	 * IllegalStateException and thrown from the error callback.
	 */
	public void fetchMemberships(final String languageKey) {
		request
				.select(languageKey)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((loaded) -> {
					onMembershipsLoaded((GetMemberships) loaded);
				}, error -> {
					rethrow((Throwable) error);
				});
	}

	private void onMembershipsLoaded(final GetMemberships memberships) {
		setMemberships(memberships.getMemberships());
	}

	private static void rethrow(final Throwable e) {
		throw new IllegalStateException(e);
	}
}
