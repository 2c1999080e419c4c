/*
 * Checked exception that keeps the user-facing text apart from its title. The inherited message
 * joins them, so the title "MASMOBILE::GET ZONES" with the text "timeout" gives "MASMOBILE::GET
 * ZONES: timeout", while getDetailedMessage returns "timeout" alone.
 */
package com.obreno.masmobile.exception;

import android.util.Log;

/**
 * A service failure with a title, such as "MASMOBILE::GET ZONES", and the message the user is
 * shown.
 */
public class MASMobileException extends Exception {

	private final String detailedMessage;

	public MASMobileException(String title, String detailedMessage) {
		super(title + ": " + detailedMessage);
		this.detailedMessage = detailedMessage;
	}

	public String getDetailedMessage() {
		return detailedMessage;
	}

	/** Logs the exception that caused this failure under the given title. */
	public void setLogMessage(String title, Exception e) {
		// Writes an error log entry tagged with the title, holding the detailed message and the
		// given exception's stack trace; it does not set this exception's cause.
		Log.e(title, detailedMessage, e);
	}
}
