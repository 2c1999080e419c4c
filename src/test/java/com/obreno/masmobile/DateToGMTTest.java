/*
 * Runs DateToGMT's main with the default time zone and locale pinned and standard output captured,
 * then compares the one printed line. The finally block restores all three, so later tests see the
 * JVM defaults unchanged.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class DateToGMTTest {

	@Test
	public void printsTheSampleDateInGmt() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			Locale.setDefault(Locale.US);
			// Autoflush is on, so printed lines reach the buffer before it is read.
			System.setOut(new PrintStream(printed, true));
			DateToGMT.main(new String[0]);
		} finally {
			System.setOut(out);
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
		// 00:15:30 in New York is 05:15:30 GMT, shown on the 12-hour clock.
		assertEquals("25 Jan 2003 05:15:30 GMT", printed.toString().trim());
	}
}
