package app.deeplink;

import reactive.ResultEmitter;

import se.bratato.api.error.ErrorHandler;

class ReloadErrorHandler extends ErrorHandler {

    final DeepLinkRouter router;
    final ResultEmitter emitter;
    final SerpItem.SerpItemBuilder builder;

    @Override
    protected void onCode(int code) {
        super.onCode(code);
        router.emitSerpQuery(emitter, builder);
    }

    ReloadErrorHandler(DeepLinkRouter router, ResultEmitter emitter, SerpItem.SerpItemBuilder builder) {
        this.router = router;
        this.emitter = emitter;
        this.builder = builder;
    }
}
