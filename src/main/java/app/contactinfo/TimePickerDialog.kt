/*
 * A dialog that picks a time with three wheels: hour 0 to 11, minute by step index, and AM or PM.
 * The constructor's hour is in 24-hour form and is split into the hour wheel and the AM/PM wheel
 * in onCreate. OK recombines them and reports the 24-hour hour and the minute to the listener.
 * Cancel only calls the listener's onDismiss and leaves dismissal to the listener.
 */
package app.contactinfo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import com.bikroy.R

class TimePickerDialog(private val mContext: Context, private val mListener: TimeSelectionListener, private var hour: Int, private val minuteStep: Int) : Dialog(mContext) {

    private lateinit var hourPicker: NumberPicker
    private lateinit var minutePicker: NumberPicker
    private lateinit var amPmPicker: NumberPicker

    /**
     * Tracks the AM/PM wheel: set from the initial hour, updated by onAmPmChanged and read by
     * onOkClicked.
     */
    private var isAm: Boolean = true

    companion object {
        const val DEFAULT_PADDING: Int = 8
    }


    interface TimeSelectionListener {
        fun onTimeSelected(hourOfDay: Int, minute: Int)

        fun onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bratato_time_picker_dialog)
        val okButton = findViewById<View>(R.id.button_ok) as Button
        val cancelButton = findViewById<View>(R.id.button_cancel) as Button
        hourPicker = findViewById<View>(R.id.hour_picker) as NumberPicker
        minutePicker = findViewById<View>(R.id.minute_picker) as NumberPicker
        amPmPicker = findViewById<View>(R.id.am_pm_picker) as NumberPicker

        // Hour 15 becomes wheel value 3 with PM, and hour 12 becomes 0 with PM, so both midnight
        // and noon show 00 on the hour wheel.
        if (hour > 11) {
            isAm = false
            hour -= 12
        } else {
            isAm = true
        }
        val amPm = arrayOf("AM", "PM")
        amPmPicker.minValue = 0
        amPmPicker.maxValue = 1
        amPmPicker.displayedValues = amPm
        if (isAm) amPmPicker.value = 0
        else amPmPicker.value = 1
        amPmPicker.setOnValueChangedListener { picker, oldVal, newVal -> onAmPmChanged(picker, oldVal, newVal) }
        hourPicker.maxValue = 11
        hourPicker.minValue = 0
        hourPicker.value = hour
        hourPicker.wrapSelectorWheel = false
        // The hour wheel shows two digits, 00 to 11, and does not wrap.
        hourPicker.setFormatter { formatHour(it) }
        minutePicker.setFormatter { formatMinute(it) }
        minutePicker.minValue = 0
        // With step 30 the wheel shows "00" and "30" at indices 0 and 1. Step 7 gives 0, 7 and so
        // on up to 56, which is nine entries. A step of zero or less leaves only "00".
        if (minuteStep > 0) {
            val minutes = ArrayList<String>()
            for (m in 0..59 step minuteStep) minutes.add(String.format("%02d", m))
            minutePicker.maxValue = minutes.size - 1
            minutePicker.displayedValues = minutes.toTypedArray<String>()
        } else {
            val minutes = arrayOf("00")
            minutePicker.maxValue = 0
            minutePicker.displayedValues = minutes
        }
        minutePicker.wrapSelectorWheel = false
        okButton.setOnClickListener { onOkClicked(it) }
        cancelButton.setOnClickListener { onCancelClicked(it) }
    }

    private fun onAmPmChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        isAm = newVal == 0
    }

    private fun formatHour(hour: Int): String {
        return String.format("%02d", hour)
    }

    private fun formatMinute(minute: Int): String {
        return String.format("%02d", minute)
    }

    private fun onOkClicked(view: View) {

        // PM adds 12 back, so wheel value 3 with PM gives 15, and wheel value 0 with PM gives 12.
        var hour = if (isAm) {
            hourPicker.value
        } else {
            12 + hourPicker.value
        }
        // The minute picker holds the step index, not the minute itself
        mListener.onTimeSelected(hour, minuteStep * minutePicker.value)
    }

    private fun onCancelClicked(view: View) {
        mListener.onDismiss()
    }
}
