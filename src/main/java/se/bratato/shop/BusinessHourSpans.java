/*
 * Turns a shop's business hours into spans sorted by start, skipping any entry whose times fail to
 * parse. Both parsed times are moved onto the entry's weekday, and if that interval has already
 * ended they move a further week ahead.
 */
package se.bratato.shop;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import se.bratato.api.models.response.Shop;

import date.DateParser;

abstract class BusinessHourSpans {

	static SortedSet buildSpans(List businessHours) {
		final SortedSet spans = new TreeSet();

		for (Shop.BusinessHour businessHour : (List<Shop.BusinessHour>) businessHours) {
			try {
				spans.add(toSpan(businessHour));
			} catch (ParseException ignored) {
				// Ignore business hours that fail to parse
			}
		}
		return spans;
	}

	private static BusinessHourSpan toSpan(Shop.BusinessHour businessHour) throws ParseException {
		final DateParser from = DateParser.parseTime(businessHour.getFrom());
		final DateParser to = DateParser.parseTime(businessHour.getTo());

		final Calendar now = Calendar.getInstance();

		// Both ends advance one day at a time until to's day value minus one equals the entry's
		// day ordinal (Sunday = 1 gives 0). For example, ordinal 2 stops on a Tuesday (3).
		while (to.get(Calendar.DAY_OF_WEEK) - 1 != businessHour.getDayOfWeek().ordinal()) {
			to.add(Calendar.DAY_OF_MONTH, 1);
			from.add(Calendar.DAY_OF_MONTH, 1);
		}

		if (to.compareTo(now) == -1) {
			from.add(Calendar.DAY_OF_MONTH, 7);
			to.add(Calendar.DAY_OF_MONTH, 7);
		}

		return new BusinessHourSpan(from, to);
	}

}
