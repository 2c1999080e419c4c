/*
 * Static helpers for labelers. Two move a time in milliseconds by hours or by groups of minutes
 * and return a new Calendar. Two wrap a formatted Calendar, together with its time, as a
 * TimeObject.
 */
package com.obreno.masmobile;

import java.util.Calendar;

/**
 * Calendar steps and labels for the time slider's labelers.
 */
public class Util {

	public static Calendar addHours(long timeInMillis, int hours) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		// Calendar.add carries into the larger fields, so one hour added at 23:30 gives 00:30 on
		// the next day.
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c;
	}

	/** Moves by amount steps of minuteInterval minutes each. */
	public static Calendar addMinutes(long timeInMillis, int amount, int minuteInterval) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		// For example, amount -2 with minuteInterval 15 subtracts 30 minutes, so 10:05 becomes
		// 09:35.
		c.add(Calendar.MINUTE, amount * minuteInterval);
		return c;
	}

	/** format is a java.util.Formatter pattern for a Calendar, such as "%tH". */
	public static TimeObject getHour(Calendar c, String format) {
		// String.format reads the Calendar's fields for %t patterns; for example, %tH on 14:07
		// gives 14.
		return new TimeObject(String.format(format, c), c.getTimeInMillis());
	}

	/**
	 * The caller has already rounded c down to a multiple of minuteInterval, so the label is the
	 * start of that interval.
	 */
	public static TimeObject getMinute(Calendar c, String format, int minuteInterval) {
		return new TimeObject(String.format(format, c), c.getTimeInMillis());
	}
}
