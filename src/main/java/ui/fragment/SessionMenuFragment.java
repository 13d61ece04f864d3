/*
 * Dialog fragment whose whole view comes from createView, which closes when touched outside.
 * Clicks made through createClickListener go to the target fragment, or failing that to the
 * activity, when it implements DialogInterface.OnClickListener. Session changes are passed to
 * onSessionsChanged until the view is destroyed, and stream errors go to an ErrorHandler.
 * Lifecycle and menu calls go through the MenuDelegate, as in the other fragments.
 */
package ui.fragment;

import base.BaseDialogFragment;
import base.LifecycleEvent.LifecycleStage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import account.AccountManager;

import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.Session;

public class SessionMenuFragment extends BaseDialogFragment implements MenuCallbacks {

	protected static final Bundle EMPTY_ARGS = new Bundle();

	final MenuDelegate delegate = new MenuDelegate(this);

	private void dispatchClick(View view) {
		DialogInterface.OnClickListener callback = null;
		// The target fragment takes priority over the activity; if neither implements the
		// listener, the click is dropped.
		if (getTargetFragment() != null && getTargetFragment() instanceof DialogInterface.OnClickListener)
			callback = (DialogInterface.OnClickListener) getTargetFragment();
		else if (getActivity() != null && getActivity() instanceof DialogInterface.OnClickListener)
			callback = (DialogInterface.OnClickListener) getActivity();

		if (callback != null) {
			// The clicked view's id is passed as the listener's which argument, so receivers tell
			// buttons apart by view id.
			callback.onClick(getDialog(), view.getId());
		}
	}

	private void handleSessions(Pair<Session, Session> pair) {
		onSessionsChanged(pair.first, pair.second);
	}

	@Override
	public void prepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void createOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		delegate.attach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		delegate.createOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		delegate.saveArguments(inflater, container, savedInstanceState);
		final View root = createView(inflater, container, savedInstanceState);
		// getDialog() is dereferenced here, so this requires the fragment to be shown as a dialog.
		getDialog().setCanceledOnTouchOutside(true);
		delegate.onViewCreated(inflater, container, savedInstanceState);
		bindUntil(LifecycleStage.DESTROY_VIEW, AccountManager.INSTANCE.getSessionChanged())
				.subscribe(this::handleSessions, new ErrorHandler());
		return root;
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

	protected View.OnClickListener createClickListener() {
		// Each call returns a new listener; subclasses attach it to views whose ids they want
		// reported.
		return view -> dispatchClick(view);
	}

	protected void onSessionsChanged(Session oldSession, Session newSession) {
	}

}
