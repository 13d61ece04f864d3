package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import base.LifecycleEvent.LifecycleStage;

/**
 * Base of the app's dialogs: like {@link LifecycleEvent} for fragments, it reports each step of the
 * dialog's lifecycle, so that a subscription can be bound to end at a given stage.
 */
public class BaseDialogFragment extends DialogFragment {

	private final PublishSubject<LifecycleStage> stages = PublishSubject.create();

	/** The source, ending when this dialog reaches the given stage. */
	public <T> Observable<T> bindUntil(LifecycleStage stage, Observable<T> source) {
		// A PublishSubject does not replay, so a stage already passed never ends the source.
		// Binding to ATTACH after onAttach lets it run until unsubscribed.
		return source.takeUntil(stages.filter(reached -> reached == stage));
	}

	/** Shows this dialog unless one with the tag is showing or the state is saved already. */
	public void showDialog(FragmentManager manager, String tag) {
		// show() after the state is saved would throw. A dialog already under this tag is not
		// shown twice.
		if (manager.findFragmentByTag(tag) == null && !manager.isStateSaved()) {
			show(manager, tag);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Stages on the way up are sent after super, once the step is done.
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
		// Stages on the way down are sent before super, so subscriptions end while views and state
		// still exist.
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
