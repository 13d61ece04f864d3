/*
 * Content-free HttpResponse: every getter returns null or 0. verifyPhone returns it in place of
 * the account body after storing the account.
 */
package account;

import java.util.Map;

import se.bratato.api.http.HttpResponse;

class EmptyHttpResponse implements HttpResponse {

    final AccountManager accountManager;

    EmptyHttpResponse(final AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public Map getHeaders() {
        return null;
    }

    @Override
    public String getHeader(final String key) {
        return null;
    }

    @Override
    public Object getModel(final Class type) {
        return null;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }
}
