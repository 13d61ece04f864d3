/*
 * Dialog fragment with a transparent, full-window background that closes on any touch-down on its
 * frame or content area. onCreateView is final: it inflates a frame, passes its scroll container
 * to createView, removes the window title, allows cancel on outside touch and subscribes to
 * session changes until the view is destroyed. A back press, like a touch, ends in
 * onDismissRequested. Lifecycle and menu calls go through the MenuDelegate.
 */
package ui.fragment;

import base.BaseDialogFragment;
import base.LifecycleEvent.LifecycleStage;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bikroy.R;

import account.AccountManager;

import app.common.ui.ThemeUtils;

import se.bratato.api.models.response.Session;

public class TouchDismissDialogFragment extends BaseDialogFragment implements MenuCallbacks {

	protected static final Bundle EMPTY_ARGS = new Bundle();
	final MenuDelegate delegate = new MenuDelegate(this);

	/**
	 * Only ACTION_DOWN dismisses; that event is consumed and later events in the gesture are not.
	 * Here dismiss runs before the hook.
	 */
	private boolean onRootTouched(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismiss();
			onDismissRequested();
			return true;
		}
		return false;
	}

	/**
	 * A touch consumed by a child of the content view never reaches this listener, so only touches
	 * on the content's free space dismiss.
	 */
	private boolean onScrollTouched(View root, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Handle touch on scroll view
			dismiss();
			onDismissRequested();
			return true;
		}
		return false;
	}

	private void handleSessions(Pair<Session, Session> pair) {
		onSessionChanged(pair.first, pair.second);
	}

	@Override
	public void prepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 0x00000000 is fully transparent ARGB, and the window is stretched to match its parent.
		// These calls need getDialog() to be non-null, because onCreateView calls this method.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void createOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A back press runs the normal dialog handling first and then notifies onDismissRequested.
		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				super.onBackPressed();
				onDismissRequested();
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		delegate.createOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		delegate.saveArguments(inflater, container, savedInstanceState);
		final View view = ThemeUtils.inflateWithTheme(getActivity(), inflater)
				.inflate(R.layout.dialog_root, container, false);

		final ViewGroup content = (ViewGroup) view.findViewById(R.id.dialog_root_scrollview);
		view.setOnTouchListener((touchedView, event) -> onRootTouched(touchedView, event));
		content.setOnTouchListener((root, event) -> onScrollTouched(root, event));
		// The view returned by createView is ignored, so subclass content must attach itself to
		// the container it is given.
		createView(inflater, content, savedInstanceState);
		// Window.requestFeature only takes effect if it is called before the window's content is
		// set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		delegate.onViewCreated(inflater, container, savedInstanceState);
		// The subscription ends at DESTROY_VIEW, so each recreated view subscribes again.
		bindUntil(LifecycleStage.DESTROY_VIEW, AccountManager.INSTANCE.getSessionChanged())
				.subscribe(this::handleSessions);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		delegate.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		delegate.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		delegate.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return delegate.optionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		delegate.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		delegate.prepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		delegate.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		delegate.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		delegate.onStop();
	}

	protected Bundle getArgsOrEmpty() {
		return getArguments() != null ? getArguments() : EMPTY_ARGS;
	}

	/**
	 * Called on touch-down dismissal and on back press; does nothing by default.
	 */
	protected void onDismissRequested() {
	}

	protected void onSessionChanged(Session oldSession, Session newSession) {
	}

}
