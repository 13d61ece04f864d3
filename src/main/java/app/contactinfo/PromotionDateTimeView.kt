/*
 * Builds a promotion timing panel with a radio choice between promoting now and scheduling, plus
 * date and time fields that open pickers. Picked values are stored as "dd-MM-yyyy" and "HH:mm"
 * strings and shown on the views. Each change calls dispatchSchedule, which reports to the
 * listener only while scheduling is selected, and choosing promote-now reports onPromoteNow
 * instead. The panel starts on today's date at the next whole hour, and the date picker is limited
 * to the range from now to maxDays days ahead.
 */
package app.contactinfo

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.common.ui.DateUtils
import com.bikroy.R
import promotion.PromotionLabels
import java.util.Calendar

class PromotionDateTimeView(
    private val context: Context,
    parent: ViewGroup?,
    initialDateTime : String?,
    private val kindName: String,
    private val listener: DateTimeListener
) {

    interface DateTimeListener {
        fun onPromoteNow(kind: String)
        fun onScheduleSet(kind: String, labels: PromotionLabels)
    }

    /**
     * Inflated without being attached; the caller adds the result of getRootView to its own
     * layout.
     */
    private val contentView: View? = LayoutInflater.from(context).inflate(R.layout.promotion_date_time_view, parent, false)
    private val dateView: TextView? = contentView?.findViewById(R.id.promotionStartDateView)
    private val timeView: TextView? = contentView?.findViewById(R.id.promotionTimeView)
    private val dateTitleView: TextView? = contentView?.findViewById(R.id.promotionStartDateTitle)
    private val timeTitleView: TextView? = contentView?.findViewById(R.id.promotionTimeTitle)

    private var timePickerDialog: TimePickerDialog? = null

    /**
     * Empty until setDate and setTime run in init; dispatchSchedule reports nothing while either
     * string is empty.
     */
    private var date: String = ""
    private var time: String = ""
    /**
     * Twelve-hour text such as "03 : 00 PM", sent to the listener together with date.
     */
    private var displayTime: String = ""
    /**
     * Upper bound for the date picker, in days from now; 60 unless initialDateTime is given.
     */
    private var maxDays = 60
    private var scheduled = false

    init {
        val promotionScheduleLabel = contentView?.findViewById<RadioGroup>(R.id.schedulePromotionRadioGroup)
        val promoteNowRadio = contentView?.findViewById<RadioButton>(R.id.promoteNow)
        val promoteScheduleRadio = contentView?.findViewById<RadioButton>(R.id.schedulePromotion)
        promotionScheduleLabel?.setOnCheckedChangeListener { group, checkedId ->
            onScheduleOptionChanged(promoteNowRadio, promoteScheduleRadio, group, checkedId)
        }
        initialDateTime?.let {
            val initialDate = DateUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss", it)
            // With an initial date-time, the latest date that can be picked becomes that date,
            // counted as days from now by DateUtils.daysFromNow.
            maxDays = DateUtils.daysFromNow(initialDate)
        }
        dateView?.apply {
            setOnClickListener {  onDateClicked(it) }
        }
        timeView?.apply {
            setOnClickListener { onTimeClicked(it) }
        }

        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        // setDate and setTime also call dispatchSchedule here, but scheduled is still false, so
        // nothing is reported until the user picks an option.
        setDate(today, month, calendar.get(Calendar.YEAR))

        val nextHour = calendar.get(Calendar.HOUR_OF_DAY) + 1
        setTime(nextHour, 0)
    }

    private fun onScheduleOptionChanged(
        promoteNowRadio: RadioButton?,
        promoteScheduleRadio: RadioButton?,
        group: RadioGroup,
        checkedId: Int
    ) {
        scheduled = checkedId == R.id.schedulePromotion
        // The date and time fields and their titles are enabled only while scheduling is chosen.
        dateTitleView.let {
            dateView?.isEnabled = scheduled
            it?.isEnabled = scheduled
        }
        timeTitleView.let {
            timeView?.isEnabled = scheduled
            it?.isEnabled = scheduled
        }
        // Both buttons are set directly so the shown state matches scheduled, whichever button
        // raised the change.
        promoteNowRadio?.isChecked = !scheduled
        promoteScheduleRadio?.isChecked = scheduled
        if (scheduled) {
            // Switching to schedule reports the date and time already held right away, without
            // waiting for a new pick.
            dispatchSchedule()
        }
        else {
            listener.onPromoteNow(kindName)
        }

    }

    private fun onDateClicked(it: View) {
        showDatePicker()
    }

    private fun onTimeClicked(it: View) {
        showTimePicker()
    }

    private fun showDatePicker() {
        val currentCalendar = Calendar.getInstance()
        val year = currentCalendar.get(Calendar.YEAR)
        val month = currentCalendar.get(Calendar.MONTH)
        val dayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(context,
            { _, year, month, day ->onDatePicked(year, month, day) }, year, month, dayOfMonth)
        // The earliest pickable moment is now. The latest is maxDays later, found by advancing the
        // same calendar after minDate has been read from it.
        dialog.datePicker.minDate = currentCalendar.timeInMillis
        currentCalendar.add(Calendar.DAY_OF_MONTH, maxDays)
        dialog.datePicker.maxDate = currentCalendar.timeInMillis
        dialog.show()
    }

    private fun onDatePicked(year: Int, month: Int, day: Int) {
        setDate(day, month, year)
    }

    private fun showTimePicker() {
        val now = Calendar.getInstance()
        val hour = now.get(Calendar.HOUR_OF_DAY)
        // The dialog opens on the current hour with a 30-minute step. It is kept in a field so the
        // listener object, which is built before the dialog exists, can dismiss it.
        timePickerDialog =  TimePickerDialog(context, object : TimePickerDialog.TimeSelectionListener {
            override fun onTimeSelected(hourOfDay: Int, minute: Int) {
                setTime(hourOfDay, minute)
                timePickerDialog?.dismiss()
            }

            override fun onDismiss() {
                timePickerDialog?.dismiss()
            }
        }, hour, 30 )
        timePickerDialog?.show()
    }

    private fun dispatchSchedule() {
        if (scheduled && date.isNotEmpty() && time.isNotEmpty()) {
            // The schedule is passed on in seconds
            val millis = DateUtils.parseDate("dd-MM-yyyy HH:mm", "$date $time") / 1000

            val labels = PromotionLabels(date, displayTime, millis.toString())
            listener.onScheduleSet(kindName, labels)
        }
    }

    private fun setDate(day: Int, month: Int, year: Int) {
        var date : String = "$day-${month + 1}-$year"
        // The month is zero-based, hence the +1. Each part is padded to two digits, so day 5 and
        // month index 2 give "05-03-" followed by the year.
        date = date.split("-").map {
            it.padStart(2, '0')
        }.joinToString("-")
        this.date = date
        this.dateView?.text = date
        this.dispatchSchedule()
    }

    private fun setTime(hourOfDay: Int, minute: Int) {
        // The 24-hour form is kept for parsing, while displayTime gets a 12-hour form. Hour 0
        // shows as 12 AM, hour 12 as 12 PM, and hour 15 with minute 0 becomes "03 : 00 PM".
        time = String.format("%02d:%02d", hourOfDay, minute)
        var displayHour = hourOfDay
        var meridian = "AM"
        when {
            hourOfDay == 0 -> {
                displayHour += 12
            }

            hourOfDay < 12 -> {
                meridian = "AM"
            }

            hourOfDay == 12 -> {
                meridian = "PM"
            }

            else -> {
                meridian = "PM"
                displayHour -= 12
            }
        }
        val formattedHour = if (displayHour < 10) "0$displayHour" else "$displayHour"
        val formattedMinutes = if (minute < 10) "0$minute" else "$minute"
        displayTime = "$formattedHour : $formattedMinutes $meridian"
        timeView?.text = displayTime
        this.dispatchSchedule()
    }

    fun getRootView()  = contentView
}
