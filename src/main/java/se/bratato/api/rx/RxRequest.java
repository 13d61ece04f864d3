/*
 * Wraps an HTTP request built by a subclass in an RxJava Observable. asObservable calls request()
 * and submits its execute() to a new single-thread executor straight away, so the call starts
 * before anyone subscribes. The Future is exposed through Observable.fromFuture, subscribed on the
 * io scheduler and delivered on the Android main thread, and disposing cancels the request. A
 * positive static delay, shared by every instance, holds back each emission by that many seconds.
 */
package se.bratato.api.rx;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;

import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public abstract class RxRequest {

	private static int sDelay = 0;

	public static void setDelay(int delay) {
		sDelay = delay;
	}

	public final <E> Observable<E> asObservable(final Class<E> modelClass) {
		return asObservable().map(httpResponse -> httpResponse.getModel(modelClass));
	}

	public final Observable<HttpResponse> asObservable() {
		final HttpRequest frameworkRequest = request();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<HttpResponse> futureResponse = executor.submit(new Callable<HttpResponse>() {
			@Override
			public HttpResponse call() throws Exception {
				return frameworkRequest.execute();
			}
		});
		// shutdown lets the executor's thread end once the single submitted call finishes; it does
		// not stop that call.
		executor.shutdown();
		Observable<HttpResponse> observable = Observable.fromFuture(futureResponse)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.doOnDispose(() -> frameworkRequest.cancel());
		if (sDelay > 0) {
			return observable.delay(sDelay, TimeUnit.SECONDS);
		}
		return observable;
	}

	protected abstract HttpRequest request();
}
