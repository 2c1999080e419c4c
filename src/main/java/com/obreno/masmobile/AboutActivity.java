/*
 * Fills the About tab with the Android release, the device maker and model, and this app's
 * versionName, and swaps in the banner bitmap held by ProfileActivity when its custom-banner flag
 * is set. getDevice reads a system property through reflection.
 */
package com.obreno.masmobile;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

public class AboutActivity extends Activity{

	TextView txtAndroidVersion;
	TextView txtDevice;
	TextView txtDeviceVersion;
	private ImageView about_masbanner;
	PackageInfo packinfo;
		
	public void onCreate(Bundle savedInstance){		
		super.onCreate(savedInstance);
		setContentView(R.layout.aboutview);
						
		txtAndroidVersion = (TextView)findViewById(R.id.txtAndroidVersion);		
		about_masbanner = (ImageView) findViewById(R.id.about_masbanner);
		txtAndroidVersion.setText("Android " + Build.VERSION.RELEASE);
		
		txtDevice = (TextView)findViewById(R.id.txtDevice);
		txtDeviceVersion = (TextView) findViewById(R.id.txtDeviceVersion);
		txtDevice.setText(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);		
		// getPackageInfo with flags 0 looks up this app's own package; on NameNotFoundException
		// the version text stays as the layout set it.
		try {
			packinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtDeviceVersion.setText(packinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The banner comes from static state on ProfileActivity, so it only shows if that flag was
		// set before this screen is created.
		if(ProfileActivity.blnCustomBannerFlag){
			about_masbanner.setImageBitmap(ProfileActivity.banner);
		}
	}
	
	public String getDevice(){
		String serialNo = "";
	
		Class<?> c;
		try {
			c = Class.forName("android.os.SystemProperties");
			// SystemProperties is reached by reflection, and its static get(String) is invoked
			// with the class as receiver, so the property value comes back as a String.
			Method get = c.getMethod("get", String.class);
			serialNo = (String) get.invoke(c, "ro.serialno");
			System.out.println(serialNo);
		} catch (Exception ex) {
			// Falls back to an empty string
		}
		return serialNo;
	}
}
