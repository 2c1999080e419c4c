/*
 * Fixes DateSlider to two rows, hours above minutes, each labelled by a java.util.Formatter
 * calendar pattern that gives two-digit values such as 09 and 05.
 */
package com.obreno.masmobile;

import android.content.Context;

import java.util.Calendar;

/**
 * A DateSlider with an hour row and a minute row, the minutes stepping by minuteInterval.
 */
public class TimeSlider extends DateSlider {

	public TimeSlider(Context context, OnDateSetListener listener, Calendar initialTime, int minuteInterval) {
		super(context, listener, initialTime, minuteInterval, new HourLabeler("%tH"), new MinuteLabeler("%tM"));
	}
}
