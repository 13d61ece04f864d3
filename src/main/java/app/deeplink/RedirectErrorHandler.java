package app.deeplink;

import reactive.ResultEmitter;

import se.bratato.api.error.ErrorHandler;

class RedirectErrorHandler extends ErrorHandler {

    final DeepLinkRouter router;
    final ResultEmitter emitter;
    final SerpItem.SerpItemBuilder builder;

    RedirectErrorHandler(DeepLinkRouter router, ResultEmitter emitter, SerpItem.SerpItemBuilder builder) {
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
