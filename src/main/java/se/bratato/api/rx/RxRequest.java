package se.bratato.api.rx;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import k9.IoScheduler;

import r8.Observable;

import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;

import t8.MainScheduler;

public abstract class RxRequest {

	private static int sDelay = 0;

	public static void setDelay(int delay) {
		sDelay = delay;
	}

	public final <E> Observable<E> asObservable(final Class<E> modelClass) {
		return asObservable().F(httpResponse -> httpResponse.getModel(modelClass));
	}

	public final Observable<HttpResponse> asObservable() {
		final HttpRequest frameworkRequest = request();
		Future<HttpResponse> futureResponse = Executors.newSingleThreadExecutor().submit(new Callable<HttpResponse>() {
			@Override
			public HttpResponse call() throws Exception {
				return frameworkRequest.execute();
			}
		});
		Observable<HttpResponse> observable = Observable.B(futureResponse)
				.J(MainScheduler.a())
				.S(IoScheduler.b())
				.m(() -> frameworkRequest.cancel());
		if (sDelay > 0) {
			return observable.i(sDelay, TimeUnit.SECONDS);
		}
		return observable;
	}

	protected abstract HttpRequest request();
}
