/*
 * Immutable pair of a label and the time in milliseconds it belongs to, as returned by Labeler
 * methods.
 */
package com.obreno.masmobile;

/**
 * A time shown by a Labeler: its label and the time in milliseconds.
 */
public class TimeObject {
	public final CharSequence text;
	public final long time;

	public TimeObject(CharSequence text, long time) {
		this.text = text;
		this.time = time;
	}
}
