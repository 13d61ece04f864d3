/*
 * Callbacks that MenuDelegate invokes on its fragment to build the options menu, create content
 * views and prepare the menu.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public interface MenuCallbacks {

	void createOptionsMenu(Menu menu, MenuInflater inflater);

	View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	void prepareOptionsMenu(Menu menu);

}
