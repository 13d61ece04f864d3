/*
 * Declares one rendering callback that takes a start index and three callbacks.
 */
package app.list;

import z9.l_2;
import z9.r_2;

public interface ItemRenderer {

    void render(int startIndex, l_2 itemChangeCallback, l_2 firstItemChangeCallback, r_2 diffCallback);
}
