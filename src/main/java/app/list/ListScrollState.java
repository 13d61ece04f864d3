/*
 * Holds two state objects, for the first index and its offset, both created with
 * Integer.MAX_VALUE; setIndexAndOffset passes new values to each of them.
 */
package app.list;

import f0.h1_2;
import f0.t2_2;

public final class ListScrollState implements ScrollPositionState {

    private h1_2 firstIndexState;
    private h1_2 offsetState;

    public final void setIndexAndOffset(int index, int offset) {
        firstIndexState.g(index);
        offsetState.g(offset);
    }

    public ListScrollState() {
        firstIndexState = t2_2.a(Integer.MAX_VALUE);
        offsetState = t2_2.a(Integer.MAX_VALUE);
    }
}
