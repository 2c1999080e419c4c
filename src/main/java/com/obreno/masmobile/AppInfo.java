/*
 * Shows the app info screen: one button opens Eula with hasToAgree false, so the EULA appears
 * read-only with only its back button, and the other acts as the back key.
 */
package com.obreno.masmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AppInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo);
		findViewById(R.id.eula).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AppInfo.this, Eula.class);
				i.putExtra("hasToAgree", false);
				startActivity(i);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
}
