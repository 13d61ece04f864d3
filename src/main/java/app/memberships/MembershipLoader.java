/*
 * Runs once for each language key during a membership refresh and requests that language's
 * memberships. For each response it records the response version as a global request header and
 * stores the payload in the manager's cache group. It republishes the list only when the key
 * matches the selected language, and errors go to a MembershipLoadErrorHandler.
 */
package app.memberships;

import account.FeatureFlags;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.ApiWrapper;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.response.GetMemberships;

import io.reactivex.rxjava3.functions.Function;

class MembershipLoader implements Function {

    final MembershipManager manager;

    MembershipLoader(final MembershipManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable apply(final Object language) {
        return ApiWrapper.getMemberships((String) language)
                .doOnNext(response -> onResponse(language, (HttpResponse) response))
                .doOnError(new MembershipLoadErrorHandler(this));
    }

    /**
     * The "Version" header is saved for later requests and alongside the cached data. A response
     * for another language refreshes the cache but leaves the in-memory list unchanged.
     */
    private void onResponse(final Object language, final HttpResponse rsp) {
        final GetMemberships memberships = rsp.getModel(GetMemberships.class);
        final String version = rsp.getHeader("Version");
        HttpRequest.HEADERS.put("Memberships-Version", version);

        manager.request.setValue(version, memberships, (String) language);

        if (FeatureFlags.INSTANCE.getLanguage().toString().equals(language)) {
            manager.setMemberships(memberships.getMemberships());
        }

    }

}
