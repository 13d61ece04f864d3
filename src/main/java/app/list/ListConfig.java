/*
 * Describes a list setup: the index to begin at and its items.
 */
package app.list;

import java.util.List;

public interface ListConfig {

    int getStartIndex();

    List getItems();
}
