/*
 * Fragment base that emits each lifecycle stage on a subject and lets a caller end an observable
 * when a chosen stage is reached. The overloads taking another library's event or stage map onto
 * LifecycleStage by constant name, so those enums' names must match.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import lifecycle.FragmentLifecycle;
import lifecycle.Lifecycle;

/**
 * Base of the app's fragments that follow its stores: it reports each step of the fragment's
 * lifecycle, so that a subscription can be bound to end when the fragment reaches a given stage
 * (for example {@link LifecycleStage#DESTROY_VIEW}).
 */
public class LifecycleEvent extends Fragment {

	/**
	 * Constants follow the order in which the stages occur.
	 */
	public enum LifecycleStage {
		ATTACH,
		CREATE,
		CREATE_VIEW,
		START,
		RESUME,
		PAUSE,
		STOP,
		DESTROY_VIEW,
		DESTROY,
		DETACH
	}

	/**
	 * A PublishSubject only passes on stages emitted after a subscription starts. Binding to a
	 * stage the fragment has already passed therefore ends the source only when that stage happens
	 * again.
	 */
	private final PublishSubject<LifecycleStage> stages = PublishSubject.create();

	/** The source, ending when this fragment reaches the given stage. */
	public <T> Observable<T> bindUntilEvent(LifecycleStage stage, Observable<T> source) {
		// takeUntil completes the source, and disposes its upstream, on the first matching stage.
		return source.takeUntil(stages.filter(reached -> reached == stage));
	}

	public <T> Observable<T> bindUntil(LifecycleStage stage, Observable<T> source) {
		return bindUntilEvent(stage, source);
	}

	public <T> Observable<T> bindUntil(FragmentLifecycle.Event event, Observable<T> source) {
		// valueOf throws IllegalArgumentException if the event's name has no LifecycleStage
		// constant.
		return bindUntilEvent(LifecycleStage.valueOf(event.name()), source);
	}

	public <T> Observable<T> observe(FragmentLifecycle.Event event, Observable<T> source) {
		return bindUntilEvent(LifecycleStage.valueOf(event.name()), source);
	}

	public <T> Observable<T> observe(Lifecycle.Stage stage, Observable<T> source) {
		return bindUntilEvent(LifecycleStage.valueOf(stage.name()), source);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		stages.onNext(LifecycleStage.ATTACH);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stages.onNext(LifecycleStage.CREATE);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		stages.onNext(LifecycleStage.CREATE_VIEW);
	}

	@Override
	public void onStart() {
		super.onStart();
		stages.onNext(LifecycleStage.START);
	}

	@Override
	public void onResume() {
		super.onResume();
		stages.onNext(LifecycleStage.RESUME);
	}

	@Override
	public void onPause() {
		// Teardown stages are emitted before calling super, so bound streams end while the
		// fragment is still intact. The set-up stages above are emitted after super, once that
		// stage is done.
		stages.onNext(LifecycleStage.PAUSE);
		super.onPause();
	}

	@Override
	public void onStop() {
		stages.onNext(LifecycleStage.STOP);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		stages.onNext(LifecycleStage.DESTROY_VIEW);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		stages.onNext(LifecycleStage.DESTROY);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		stages.onNext(LifecycleStage.DETACH);
		super.onDetach();
	}
}
