/*
 * Gives access to a list's scroll state, layout info and items.
 */
package app.list;

import java.util.List;

import x.o_2;
import x.r_2;

public interface ListUiState extends o_2 {

    ListScrollState getScrollState();

    r_2 getLayoutInfo();

    List getItems();
}
