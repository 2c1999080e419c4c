/*
 * Holds process-wide shared state, the fixed user-facing error and alert strings, and two text
 * helpers. The activity reference stored here is polled by the inactivity timer service to decide
 * whether a session is still alive.
 */
package com.obreno.masmobile.utils;

import android.view.View;
import android.widget.TextView;

import com.obreno.masmobile.MASmobileTabActivity;

import java.util.ArrayList;

public class Globals {

	/**
	 * When this is null, InActivityTimer stops itself on its next tick instead of relaunching the
	 * UI.
	 */
	public static MASmobileTabActivity mcontext;
	public static final String MASMOBILE_ERROR_JSON = "INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN";
	public static final String MASMOBILE_ERROR_RESPONSE = "PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR";
	public static final String MASMOBILE_ERROR_401 = "UNAUTHORIZED ACCESS, PLEASE CHECK THE SERVICE LOGIN CREDENTIALS";
	public static final String MASMOBILE_ERROR_403 = "SSL REQUIRED, PLEASE CHECK THE SERVICE URL AND TRY AGAIN";
	public static final String MASMOBILE_ERROR_404 = "RESOURCE CANNOT BE FOUND, PLEASE CHECK THE SERVICE URL AND TRY AGAIN";
	public static final String MASMOBILE_ERROR_500 = "COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME";
	public static final String MASMOBILE_MESSAGES_INVALID_LOGIN = "LOGIN UNSUCCESSFUL. PLEASE CHECK THE USERNAME AND PASSWORD AND TRY AGAIN ";
	public static final String MASMOBILE_NO_RECORDS_FOUND = "NO RESULTS FOUND";
	public static final String MASMOBILE_ALERT_NO_NETWORK = "NO NETWORK CONNECTION";		
	public static final String MASMOBILE_ALERT_TITLE_SECURITY = "MASmobile Security";	
	public static int selectedZonesCount=0; 
	public static ArrayList<String> arrSelectedZones = null;
	public static final String MASMOBILE_ALERT_TITLE = "Message from MASmobile";
	public static final String MASMOBILE_RESPONSE_STATUS_OK = "OK";
	public static final String MASMOBILE_RESPONSE_STATUS_ERROR = "ERROR";
	public static int ssecs;	

	/**
	 * Joins the non-empty fields with single spaces after the label, or hides the view if none
	 * remain. For example, label "Name: " with fields "A", "null", "B" gives "Name: A B". Every
	 * field must be non-null, because trim is called on it first.
	 */
	public static void setupTextView(TextView tv, String label, String ... fields) 
	{
		StringBuilder stringBuilder = new StringBuilder();
		boolean anyVisible = false;
		for (String field : fields) {
			// A field is skipped when, after trimming, it is empty or reads "null" in any letter
			// case.
			if (!checkForNullString(field.trim()).equals("")) {
				stringBuilder.append(field).append(" ");
				anyVisible = true;
			}
		}

		if(anyVisible) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(label + stringBuilder.toString().trim());
		} 
		else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the literal text "null", in any case, to an empty string and trims everything else. A
	 * value like " null" is not matched because the comparison runs before trimming.
	 */
	public static String checkForNullString(String strValue) {
		if (strValue.equalsIgnoreCase("null"))
			strValue = "";
		return strValue.trim();
	}	
}
