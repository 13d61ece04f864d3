/*
 * Callback that receives a picker's old and new text values.
 */
package se.bratato.mvvm.view.custom.wheelview;

public interface WheelPickerListener {
	void onValueChanged(WheelPicker picker, String oldValue, String newValue);
}
