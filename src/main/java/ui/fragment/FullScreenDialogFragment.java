/*
 * Dialog fragment shown in a full-screen style that wraps subclass content in a layout with a
 * title and a back button. onCreateView is final: it inflates the frame, then calls createView
 * with the scroll container as parent, and subscribes to session changes until the view is
 * destroyed. Each lifecycle callback calls super first and then the MenuDelegate. Menu callbacks
 * go through the delegate, which calls back into createOptionsMenu and prepareOptionsMenu, and
 * these call the superclass versions. Subclasses customise the fragment through getTitle,
 * createView, onDismissRequested and onSessionChanged.
 */
package ui.fragment;

import base.BaseDialogFragment;
import base.LifecycleEvent.LifecycleStage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bikroy.R;

import account.AccountManager;

import app.common.ui.ThemeUtils;

import text.StringUtils;

import se.bratato.api.models.response.Session;

public class FullScreenDialogFragment extends BaseDialogFragment implements MenuCallbacks {

	/**
	 * One static bundle shared by every instance of this class, returned whenever no arguments
	 * were set.
	 */
	protected static final Bundle EMPTY_ARGS = new Bundle();

	/**
	 * Keeps the last saved state for reloadView and routes menu calls back through MenuCallbacks.
	 */
	final MenuDelegate delegate = new MenuDelegate(this);

	private TextView titleView;
	private View backButton;

	private void onBackClicked(View clicked) {
		// The hook runs before dismiss, while the fragment is still showing.
		onDismissRequested();
		dismiss();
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
		// The style is set in onCreate, before onCreateDialog builds the dialog with getTheme().
		setStyle(STYLE_NORMAL, R.style.fullScreenDialog);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Anonymous dialog so that a back press first runs the normal handling and then notifies
		// onDismissRequested.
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
		// The saved state is stored first so that a later reloadView can pass it to createView
		// again.
		delegate.saveArguments(inflater, container, savedInstanceState);
		final View view = ThemeUtils.inflateWithTheme(getActivity(), inflater)
				.inflate(R.layout.dialog_full_screen, container, false);
		final ViewGroup content = (ViewGroup) view.findViewById(R.id.dialog_root_scrollview);
		titleView = (TextView) view.findViewById(R.id.dialog_root_title);
		backButton = view.findViewById(R.id.dialog_root_back);
		// When getTitle returns null or empty text, the title view keeps whatever text the layout
		// gives it.
		if (!StringUtils.isEmpty(getTitle())) {
			titleView.setText(getTitle());
		}
		backButton.setOnClickListener(clicked -> onBackClicked(clicked));
		createView(inflater, content, savedInstanceState);
		delegate.onViewCreated(inflater, container, savedInstanceState);
		// The subscription ends at DESTROY_VIEW, so each new view subscribes again and old views
		// receive no updates.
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
		// The delegate returns false, so items are reported as not handled.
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
	 * The default of null leaves the layout's title text in place.
	 */
	protected CharSequence getTitle() {
		return null;
	}

	/**
	 * Only valid after onCreateView, because backButton is assigned there; hideTitle has the same
	 * requirement for titleView.
	 */
	public void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	protected void onDismissRequested() {
	}

	protected void onSessionChanged(Session oldSession, Session newSession) {
	}

	public void showFullScreen(FragmentManager manager, String tag) {
		// Adds the fragment into the activity's content view as an ordinary fragment, not as a
		// dialog window, and puts it on the back stack under the given tag; commit runs
		// asynchronously.
		FragmentTransaction trans = manager.beginTransaction();
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.add(android.R.id.content, this)
				.addToBackStack(tag)
				.commit();
	}

}
