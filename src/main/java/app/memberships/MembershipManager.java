package app.memberships;

import account.FeatureFlags;

import cache.CacheGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import l9.Subject;

import r8.Observable;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.GetMemberships;

import t8.MainScheduler;

import app.common.ui.LanguageUtils;

public enum MembershipManager {
	INSTANCE;

	CacheGroup request;
	private List memberships;
	private final Map membershipsByKey = new LinkedHashMap();
	private final Subject store;
	private Observable pending;

	private MembershipManager() {
		store = Subject.create();
		loadMemberships();
	}

	public static GetMemberships.Membership.Level findFreeLevel(final GetMemberships.Membership membership) {
		for (final GetMemberships.Membership.Level level : membership.getLevels()) {
			if (level.getKey().equals("free")) {
				return level;
			}
		}

		return null;
	}

	private void loadMemberships() {
        request = new CacheGroup(GetMemberships.class, "memberships", LanguageUtils.getLanguageMap().keySet());

        GetMemberships morda = null;
        try {
            morda = (GetMemberships) request.select(LanguageUtils.getLanguageCode(FeatureFlags.INSTANCE.getLanguage())).fetch();
        } catch (Exception e) {
        }

		if (morda != null) {
			HttpRequest.HEADERS.put("Memberships-Version", request.getVersion());
			setMemberships(morda.getMemberships());
		}
	}

	final void setMemberships(final List list) {
		this.memberships = new ArrayList();
		memberships.addAll(list);

		for (final GetMemberships.Membership membership : (List<GetMemberships.Membership>) list) {
			membershipsByKey.put(membership.getKey(), membership);
		}

		store.emit(memberships);
	}

	public void refresh() {
		request.refresh();
		loadMemberships();
	}

	public Observable getStore() {
		return store;
	}

	public List getMemberships() {
		return this.memberships;
	}

	public boolean hasMemberships() {
		return this.memberships != null;
	}

	public void refreshIfNeeded(final String key) {
		if (!request.isVersionValid(key)) {
			getMembershipsObservable().subscribe(
					response -> ignoreResponse((HttpResponse) response), new ErrorHandler());
		}
	}

	public synchronized Observable getMembershipsObservable() {

		if (pending != null) {
			return pending;
		}

		return pending = Observable
				.wrap(Observable
						.fromArray(LanguageUtils.getLanguageMap().keySet().toArray())
						.flatMap(new MembershipLoader(this)))
				.doFinally(() -> {
					pending = null;
				})
				.cache();
	}

	private static void ignoreResponse(final HttpResponse response) {
	}

	public void fetchMemberships(final String languageKey) {
		request
				.select(languageKey)
				.observeOn(MainScheduler.get())
				.subscribe((loaded) -> {
					onMembershipsLoaded((GetMemberships) loaded);
				}, error -> {
					rethrow((Throwable) error);
				});
	}

	private void onMembershipsLoaded(final GetMemberships morda) {
		setMemberships(morda.getMemberships());
	}

	private static void rethrow(final Throwable e) {
		throw new IllegalStateException(e);
	}
}
