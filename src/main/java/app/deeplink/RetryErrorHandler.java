/*
 * Error handler holding a router, an emitter and a search builder, all set once in the
 * constructor. On a response code it lets the base ErrorHandler act first, then calls the router's
 * emitSerpQuery with the emitter and builder.
 */
package app.deeplink;

import io.reactivex.rxjava3.core.ObservableEmitter;

import se.bratato.api.error.ErrorHandler;

class RetryErrorHandler extends ErrorHandler {

    final DeepLinkRouter router;
    final ObservableEmitter emitter;
    final SerpItem.SerpItemBuilder builder;

    @Override
    protected void onCode(int code) {
        super.onCode(code);
        router.emitSerpQuery(emitter, builder);
    }

    RetryErrorHandler(DeepLinkRouter router, ObservableEmitter emitter, SerpItem.SerpItemBuilder builder) {
        this.router = router;
        this.emitter = emitter;
        this.builder = builder;
    }
}
