/*
 * Abstract row definition for DateSlider: subclasses turn a Calendar into a label with its time,
 * and step a time by whole steps, within a label of the size given at construction.
 */
package com.obreno.masmobile;

import java.util.Calendar;

/**
 * One row of a DateSlider: how a time is labelled and how far one step moves it.
 */
public abstract class Labeler {
	/** The smallest size of the row's label, in dp. */
	protected final int minWidth, minHeight;
	/** The minutes one minute step moves; DateSlider sets it from its caller. */
	protected int minuteInterval = 1;

	public Labeler(int minWidth, int minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	/** The time amount steps away from timeInMillis, with its label. */
	public abstract TimeObject add(long timeInMillis, int amount);

	/**
	 * DateSlider calls this in two ways: the returned time normalises the initial time, and the
	 * returned text labels each row.
	 */
	protected abstract TimeObject timeObjectfromCalendar(Calendar c);
}
