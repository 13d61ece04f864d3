package app.drag;

/**
 * An item (view holder) that shows whether it is the selected one.
 */
public interface Selectable {

    /**
     * Implementations show the item as selected. deselect undoes it.
     */
    void select();

    void deselect();
}
