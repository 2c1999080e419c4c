/*
 * Reads and writes boolean and int values in a named private SharedPreferences file through static
 * methods. The constructor only records the context and file name in static fields, so one
 * instance must be created before any static call. A later instance replaces both for every
 * caller, and each put commits synchronously.
 */
package com.obreno.masmobile;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	private static String name;
	private static Context context;

	public Prefs(Context context, String name) {
		Prefs.context = context;
		Prefs.name = name;

	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences p = getPrefs();
		return p.getBoolean(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		SharedPreferences p = getPrefs();
		return p.getInt(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor e = getEditor();
		e.putBoolean(key, value);
		e.commit();
	}

	public static void putInt(String key, int value) {
		SharedPreferences.Editor e = getEditor();
		e.putInt(key, value);
		e.commit();
	}

	private static SharedPreferences getPrefs() {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

}
