/*
 * Standalone main that parses a fixed date-time string and prints it in another pattern in GMT.
 */
package com.obreno.masmobile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateToGMT {

    public static void main(String[] args) throws Exception {

        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM yyyy hh:mm:ss z");
        Date date = null;
        try {
            date = sdfSource.parse("2003-01-25 00:15:30");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the output format gets GMT; the source string was read in the JVM's default zone,
        // so the printed time moves by that zone's offset.
        sdfDestination.setTimeZone(TimeZone.getTimeZone("GMT"));
        System.out.println(sdfDestination.format(date));
    }

}
