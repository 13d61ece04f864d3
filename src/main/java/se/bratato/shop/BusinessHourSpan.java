/*
 * Models one opening interval of a shop on a single weekday as a start and an end, and the
 * constructor rejects a pair whose days of the week differ. Spans order by start alone, and the
 * same pair is checked against the current clock to tell whether the shop is open now or opens
 * tomorrow.
 */
package se.bratato.shop;

import com.bikroy.R;

import java.util.Calendar;

import date.DateParser;

class BusinessHourSpan implements Comparable {

	private final DateParser from;
	private final DateParser to;

	BusinessHourSpan(DateParser from, DateParser to) {
		if (from.get(Calendar.DAY_OF_WEEK) != to.get(Calendar.DAY_OF_WEEK)) {
			throw new IllegalStateException(String.format("From and to on different days: %d & %d", from.get(Calendar.DAY_OF_WEEK), to.get(Calendar.DAY_OF_WEEK)));
		}
		this.from = from;
		this.to = to;
	}

	/**
	 * Spans with equal starts compare as equal, so a TreeSet keeps the first one added and drops
	 * the rest.
	 */
	public int compareToSpan(BusinessHourSpan another) {
		return from.compareTo(another.getFrom());
	}

	DateParser getFrom() {
		return from;
	}

	DateParser getTo() {
		return to;
	}

	@Override
	public int compareTo(Object another) {
		return compareToSpan((BusinessHourSpan) another);
	}

	int getDayShortNameResId() {
		switch (from.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				return R.string.sunday_short;
			case Calendar.MONDAY:
				return R.string.monday_short;
			case Calendar.TUESDAY:
				return R.string.tuesday_short;
			case Calendar.WEDNESDAY:
				return R.string.wednesday_short;
			case Calendar.THURSDAY:
				return R.string.thursday_short;
			case Calendar.FRIDAY:
				return R.string.friday_short;
			case Calendar.SATURDAY:
				return R.string.saturday_short;
			default:
				return 0;
		}
	}

	boolean isOpenNow() {
		final Calendar now = Calendar.getInstance();

		return from.compareTo(now) <= 0 && to.compareTo(now) == 1;
	}

	boolean isStartingTomorrow() {
		final Calendar now = Calendar.getInstance();

		// Adding 7 before the modulo keeps the result non-negative across the week wrap. For
		// example, a Sunday (1) start seen on a Saturday (7) gives (1 - 7 + 7) % 7 = 1, which
		// counts as tomorrow. Only the weekday is compared, not the date.
		return (from.get(Calendar.DAY_OF_WEEK) - now.get(Calendar.DAY_OF_WEEK) + 7) % 7 == 1;
	}

}
