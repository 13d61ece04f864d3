/*
 * Static helper that limits val to the range min through max.
 */
package se.bratato.mvvm.view.custom.wheelview;

public abstract class WheelMath {
	public static final int clamp(int val, int min, int max) {
		return val < min ? min : val > max ? max : val;
	}
}
