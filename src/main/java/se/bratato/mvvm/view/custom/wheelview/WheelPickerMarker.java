/*
 * Empty interface with no methods for implementers to provide.
 */
package se.bratato.mvvm.view.custom.wheelview;

public interface WheelPickerMarker {
}
