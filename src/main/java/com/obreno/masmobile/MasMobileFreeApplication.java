/*
 * Builds Prefs with the package name when the process starts, before any activity is created.
 */
package com.obreno.masmobile;

import android.app.Application;

public class MasMobileFreeApplication extends Application {
	public static String loginSeqNo = "";

	public void onCreate() {
		super.onCreate();
		new Prefs(this, getPackageName());
	}
}
