/*
 * Labeler for a minute wheel that steps by minuteInterval. timeObjectfromCalendar rounds the
 * minute down to a multiple of the interval in the passed Calendar itself, so 37 with an interval
 * of 15 gives 37 minus 7, which is 30, before Util.getMinute formats it.
 */
package com.obreno.masmobile;

import java.util.Calendar;

public class MinuteLabeler extends Labeler {
	private final String mFormatString;

	public MinuteLabeler(String formatString) {
		super(45, 60);
		mFormatString = formatString;
	}

	@Override
	public TimeObject add(long timeInMillis, int amount) {
		return timeObjectfromCalendar(Util.addMinutes(timeInMillis, amount, minuteInterval));
	}

	@Override
	protected TimeObject timeObjectfromCalendar(Calendar c) {
		if (minuteInterval > 1) {
			int minute = c.get(Calendar.MINUTE);
			c.set(Calendar.MINUTE, minute - (minute % minuteInterval));
		}
		return Util.getMinute(c, mFormatString, minuteInterval);
	}
}
