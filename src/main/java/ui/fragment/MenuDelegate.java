/*
 * Per-fragment helper that remembers the last saved instance state and routes menu calls back to
 * the owning fragment through MenuCallbacks. Its lifecycle methods do nothing. reloadView uses the
 * stored state to rebuild the fragment's view.
 */
package ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

class MenuDelegate {

	private final Fragment fragment;
	/**
	 * Set by saveArguments on every onCreateView; may be null when there is no saved state.
	 */
	private Bundle savedState;

	MenuDelegate(Fragment fragment) {
		this.fragment = fragment;
	}

	void attach(Activity activity) {
	}

	void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * The fragment must implement MenuCallbacks, otherwise this cast throws ClassCastException;
	 * prepareOptionsMenu has the same requirement.
	 */
	public void createOptionsMenu(Menu menu, MenuInflater inflater) {
		((MenuCallbacks) fragment).createOptionsMenu(menu, inflater);
	}

	void onDestroy() {
	}

	void onDestroyView() {
	}

	void onDetach() {
	}

	/**
	 * Always false, so no menu item is ever reported as handled here.
	 */
	public boolean optionsItemSelected(MenuItem item) {
		return false;
	}

	void onPause() {
	}

	void onViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	void saveArguments(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		savedState = savedInstanceState;
	}

	public void prepareOptionsMenu(Menu menu) {
		((MenuCallbacks) fragment).prepareOptionsMenu(menu);
	}

	void onResume() {
	}

	void onStart() {
	}

	void onStop() {
	}

	// Replaces the content of the fragment's root view with a freshly created view.
	public boolean reloadView() {
		// A fragment that is not added has no view to rebuild, so the method reports false.
		if (!fragment.isAdded()) {
			return false;
		}
		final View root = fragment.getView();
		// A null root or a root that is not a ViewGroup also returns false, and nothing is
		// removed.
		if (root != null && root instanceof ViewGroup) {
			((ViewGroup) root).removeAllViews();
			final Bundle savedInstanceState = savedState;
			final LayoutInflater inflater = LayoutInflater.from(root.getContext());
			// Passes the state saved at the last onCreateView, not fresh state.
			final View view = ((MenuCallbacks) fragment).createView(inflater, (ViewGroup) root, savedInstanceState);
			// The view is added only if createView has not already attached it, which avoids
			// attaching it to two parents.
			if (view.getParent() == null) {
				((ViewGroup) root).addView(view);
			}
			// Pending child fragment transactions are run now, so child fragments added during
			// createView are attached before true is returned.
			fragment.getChildFragmentManager().executePendingTransactions();
			return true;
		}
		return false;
	}

}
