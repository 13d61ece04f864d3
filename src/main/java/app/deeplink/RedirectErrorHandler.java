/*
 * Error handler that waits until the base ErrorHandler has processed a response code. It then
 * hands its stored emitter and partly built search builder back to the router's emitSerpQuery. All
 * three references are fixed at construction.
 */
package app.deeplink;

import io.reactivex.rxjava3.core.ObservableEmitter;

import se.bratato.api.error.ErrorHandler;

class RedirectErrorHandler extends ErrorHandler {

    final DeepLinkRouter router;
    final ObservableEmitter emitter;
    final SerpItem.SerpItemBuilder builder;

    RedirectErrorHandler(DeepLinkRouter router, ObservableEmitter emitter, SerpItem.SerpItemBuilder builder) {
        this.router = router;
        this.emitter = emitter;
        this.builder = builder;
    }

    @Override
    protected void onCode(int code) {
        super.onCode(code);
        router.emitSerpQuery(emitter, builder);
    }
}
