/*
 * Base fragment that subscribes, for the life of its view, to locale, location, category,
 * membership, login, profile and session streams. Each private handler unpacks the emitted value,
 * often a Pair, into a protected hook that does nothing by default. onCreateView is final: it
 * subscribes first, saves state in the MenuDelegate, then returns the view from createView. The
 * paused flag follows onResume and onPause, and all other lifecycle and menu calls are forwarded
 * to the delegate just as in the dialog fragments.
 */
package ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import base.LifecycleEvent;

import app.category.CategoryNode;
import app.category.CategoryRegistry;
import app.common.ui.ContextHelper;
import app.location.LocationRepository;
import app.location.LocationTree.LocationNode;
import app.memberships.MembershipManager;

import account.AccountManager;
import account.FeatureFlags;

import java.util.List;
import java.util.Locale;

import se.bratato.api.models.response.Login;
import se.bratato.api.models.response.Profile;
import se.bratato.api.models.response.Session;

public class ObservingFragment extends LifecycleEvent implements MenuCallbacks {

	final MenuDelegate delegate = new MenuDelegate(this);

	/**
	 * Starts true, so isPaused reports true before the first onResume.
	 */
	private boolean paused = true;

	/**
	 * Always false here.
	 */
	public boolean isEnabled() {
		return false;
	}

	private void handleLocale(Locale locale) {
		// Locale updates are dropped while the fragment is not added.
		if (isAdded()) {
			onLocaleChanged(locale);
		}
	}

	private void handleItems(Pair<LocationNode, List<LocationNode>> pair) {
		onItemsLoaded(pair.first, pair.second);
	}

	private void handlePairUpdate(Pair<CategoryNode, CategoryNode> result) {
		onPairUpdated(result.first, result.second);
	}

	private void handleList(List list) {
		onListLoaded(list);
	}

	private void handleLogin(Pair<Login, Login> pair) {
		onLoginChanged(pair.first, pair.second);
	}

	private void handleProfile(Pair<Profile, Profile> pair) {
		onProfileChanged(pair.first, pair.second);
	}

	/**
	 * Raw Pair, so both elements are cast to Session; a value of another type would throw
	 * ClassCastException.
	 */
	private void handleSession(Pair pair) {
		onSessionChanged((Session) pair.first, (Session) pair.second);
	}

	protected void onLocaleChanged(Locale newLocale) {
	}

	protected void onItemsLoaded(LocationNode oldItem, List<LocationNode> items) {
	}

	protected void onPairUpdated(CategoryNode node, CategoryNode node1) {
	}

	protected void onListLoaded(List store) {
	}

	protected void onLoginChanged(Login oldValue, Login newValue) {
	}

	protected void onProfileChanged(Profile oldValue, Profile newValue) {
	}

	protected void onSessionChanged(Session oldValue, Session newValue) {
	}

	/**
	 * Returns false when the fragment is not added or its root view is not a ViewGroup; see
	 * MenuDelegate.reloadView.
	 */
	public boolean reloadView() {
		return delegate.reloadView();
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
		FeatureFlags flags = FeatureFlags.INSTANCE;
		// Replaces the stored locale with what ContextHelper.resolveLocale returns for it, and
		// this happens before super.onCreate runs.
		flags.setLocale(ContextHelper.resolveLocale(flags.getLocale()));
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		delegate.createOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All seven subscriptions end at DESTROY_VIEW and are made before createView, so a view
		// recreated later subscribes again.
		bindUntilEvent(LifecycleStage.DESTROY_VIEW, FeatureFlags.INSTANCE.getLocaleChanged())
				.subscribe(this::handleLocale);

		bindUntilEvent(LifecycleStage.DESTROY_VIEW, LocationRepository.INSTANCE.getStateObservable())
				.subscribe(this::handleItems);

		bindUntilEvent(LifecycleStage.DESTROY_VIEW, CategoryRegistry.INSTANCE.getCategoriesSubject())
				.subscribe(this::handlePairUpdate);

		bindUntilEvent(LifecycleStage.DESTROY_VIEW, MembershipManager.INSTANCE.getStore())
				.subscribe(this::handleList);

		bindUntilEvent(LifecycleStage.DESTROY_VIEW, AccountManager.INSTANCE.getLoginChanged())
				.subscribe(this::handleLogin);

		bindUntilEvent(LifecycleStage.DESTROY_VIEW, AccountManager.INSTANCE.getProfileChanged())
				.subscribe(this::handleProfile);

		bindUntilEvent(LifecycleStage.DESTROY_VIEW, AccountManager.INSTANCE.getSessionChanged())
				.subscribe(this::handleSession);
		delegate.saveArguments(inflater, container, savedInstanceState);
		// Unlike the dialog fragments, the view returned by createView is itself the fragment's
		// root view.
		final View root = createView(inflater, container, savedInstanceState);
		delegate.onViewCreated(inflater, container, savedInstanceState);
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
		// Cleared in onResume after super returns, so isPaused is false only between onResume and
		// onPause.
		paused = true;
		delegate.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		delegate.prepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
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

	protected boolean isPaused() {
		return paused;
	}

}
