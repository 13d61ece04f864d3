/*
 * Lets an Int be clamped through WheelMath.clamp with receiver syntax.
 */
package se.bratato.mvvm.view.custom.wheelview

fun Int.clamp(min: Int, max: Int): Int = WheelMath.clamp(this, min, max)
