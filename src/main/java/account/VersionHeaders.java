/*
 * Receives a response's header map through HttpHeaders.headers. When the server names a required
 * categories or locations version, it starts the matching reload, and once those finish it
 * publishes 99 on AccountManager.errorCodes.
 */
package account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.category.CategoryRegistry;
import app.location.LocationRepository;

import text.StringUtils;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.http.HttpHeaders;
import se.bratato.api.http.HttpResponse;

class VersionHeaders implements HttpHeaders {

    final AccountManager accountManager;

    VersionHeaders(final AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * The response is ignored; getting here only means the merged reloads finished.
     */
    private void onVersionResponse(final HttpResponse res) {
        accountManager.errorCodes.onNext(99);
    }

    @Override
    public void headers(final Map headers) {
        List<Observable> requests = new ArrayList<>();

        // Header names are compared case-insensitively, so any casing of either name matches. Each
        // matching key adds one request, and other headers are skipped.
        for (Object header : headers.entrySet()) {
            if (StringUtils.equalsIgnoreCase((CharSequence) ((Map.Entry) header).getKey(), "Required-Categories-Version")) {
                requests.add(CategoryRegistry.INSTANCE.getCategoriesObservable());
            } else if (StringUtils.equalsIgnoreCase((CharSequence) ((Map.Entry) header).getKey(), "Required-Locations-Version")) {
                requests.add(LocationRepository.INSTANCE.getRequest());
            }
        }

        // With both headers present, merge runs both reloads together and lastElement waits until
        // every one completes, so 99 is published once. An error goes to VersionErrorHandler,
        // which also publishes 99. If nothing is emitted, lastElement completes empty and nothing
        // is published.
        if (!requests.isEmpty()) {
            Observable.merge((Iterable) requests).lastElement().subscribe(new Consumer<HttpResponse>() {
                @Override
                public void accept(final HttpResponse res) {
                    onVersionResponse(res);
                }
            }, new VersionErrorHandler(VersionHeaders.this));

        }
    }
}
