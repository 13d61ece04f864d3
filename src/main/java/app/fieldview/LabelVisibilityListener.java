package app.fieldview;

/**
 * Told by a field's input view when the field label should be shown or hidden.
 */
public interface LabelVisibilityListener {

	/**
	 * show tells whether the label should be seen. animate asks for an animated change instead of
	 * an immediate one.
	 */
	void onLabelShow(boolean show, boolean animate);
}
