/*
 * Abstract text source for a wheel picker: subclasses supply item texts, count and lookup; min and
 * max indexes default to null.
 */
package se.bratato.mvvm.view.custom.wheelview;

public abstract class WheelAdapter {
	private WheelPicker picker;

	public abstract String getCurrentText();
	public abstract String getTextAt(int index);
	public abstract int getItemCount();
	public abstract int indexOfItem(String item);
	
	public Integer getMinIndex() {
		return null;
	}

	public Integer getMaxIndex() {
		return null;
	}

	public final void setPicker(WheelPicker picker) {
		this.picker = picker;
	}
}
