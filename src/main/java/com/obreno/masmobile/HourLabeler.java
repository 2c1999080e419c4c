/*
 * Labeler for an hour wheel: add moves a time by whole hours through Util.addHours and formats the
 * result with the stored format string via Util.getHour.
 */
package com.obreno.masmobile;

import java.util.Calendar;

public class HourLabeler extends Labeler {
	private final String mFormatString;

	public HourLabeler(String formatString) {
		super(90, 60);
		mFormatString = formatString;
	}

	@Override
	public TimeObject add(long timeInMillis, int amount) {
		return timeObjectfromCalendar(Util.addHours(timeInMillis, amount));
	}

	@Override
	protected TimeObject timeObjectfromCalendar(Calendar c) {
		return Util.getHour(c, mFormatString);
	}
}
