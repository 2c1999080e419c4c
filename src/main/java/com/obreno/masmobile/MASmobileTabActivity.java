/*
 * Hosts three tabs, Profile, Systems and About, each backed by its own activity and drawn with a
 * MyView icon-over-label indicator. Each resume runs checkEula, which opens Eula in must-agree
 * mode until acceptance is stored, or finishes after a recorded rejection. Switching to Systems
 * needs a non-empty RestServiceForMAS.strLoginSeqNo; without one a dialog asks for login and
 * Profile is selected again. While alive the activity is published as Globals.mcontext, which
 * finish clears while stopping InActivityTimer.
 */
package com.obreno.masmobile;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.utils.CommonDialog;
import com.obreno.masmobile.utils.Globals;
import com.obreno.masmobile.utils.InActivityTimer;

public class MASmobileTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	TabHost tabHost;
	CommonDialog alertDialog;
	private Button btnPositive;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		// Other code reaches this activity through the static Globals.mcontext; finish sets it
		// back to null.
		Globals.mcontext=this;
		
		tabHost = getTabHost();

		Intent profile = new Intent().setClass(this, ProfileActivity.class);
		MyView profileView = new MyView(this, R.drawable.padlock,
				R.drawable.padlock, "Profile");
		profileView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selecttabbackground));
		TabSpec tspec1 = tabHost.newTabSpec("Profile").setIndicator(profileView)
				.setContent(profile);
		
		tabHost.addTab(tspec1);

		Intent systemsIntent = new Intent().setClass(this, SystemActivity.class);
		MyView systemsView = new MyView(this,
				R.drawable.building, R.drawable.building,
				"Systems");
		systemsView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selecttabbackground));
		TabSpec tspec2 = tabHost.newTabSpec("Systems")
				.setIndicator(systemsView).setContent(systemsIntent);
		tabHost.addTab(tspec2);

		Intent about_options = new Intent()
				.setClass(this, AboutActivity.class);
		MyView aboutView = new MyView(this,
				R.drawable.preferences, R.drawable.preferences, "About");
		aboutView.setFocusable(true);
		aboutView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selecttabbackground));
		TabSpec tspec3 = tabHost.newTabSpec("About").setIndicator(aboutView)
				.setContent(about_options);
		tabHost.addTab(tspec3);		

		
		// Indices 0 to 2 follow the addTab order above; getChildAt returns null for an index past
		// the last child, so these lines rely on all three tabs being added first.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkEula();
	}
	
	@Override
	public void onTabChanged(String tabId) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Any open keyboard is hidden on every tab switch, before the Systems check.
		imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);

		if(tabId.equalsIgnoreCase("systems")) {
			if(RestServiceForMAS.strLoginSeqNo != null && !RestServiceForMAS.strLoginSeqNo.isEmpty()) {
				tabHost.setCurrentTab(1);
			}
			else {				
				alertDialog = new CommonDialog(this, "Message from MASmobile", "Please Login, to access the Systems Tab!!!", "ok", "");
				alertDialog.show();
				btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();	
					}
				});
				// Selecting Profile from inside the listener moves the selection back, so the
				// Systems content is not left showing without a login.
				tabHost.setCurrentTab(0);
			}
		}
	}	
	
	private void checkEula() {
		boolean eulaAccepted = Prefs.getBoolean(EULA_ACCEPTED, false);
		if (!eulaAccepted) {
			// With the flag false, Eula opens only when the stored version differs from
			// eula_version; -1 is the default on a first run, so it opens then. Example: stored 2
			// and resource 2 skip it even though the flag is false.
			if (Prefs.getInt(EULA_ACCEPTED_VERSION, -1) != Integer.parseInt(getResources().getString(R.string.eula_version))) {
				Intent eulaIntent = new Intent(this, Eula.class);
				eulaIntent.putExtra("hasToAgree", true);
				startActivity(eulaIntent);
			}
		} else if (Prefs.getBoolean("wasRejected", false)) {
			Prefs.putBoolean("wasRejected", false);
			Prefs.putBoolean(EULA_ACCEPTED, false);
			finish();
		}
	}
	
	/**
	 * Prefs keys shared with Eula, which writes both when the user accepts.
	 */
	public static final String EULA_ACCEPTED = "masmobileisEulaAccepted";
	public static final String EULA_ACCEPTED_VERSION = "masmobileisEulaAcceptedVersion";

	private class MyView extends LinearLayout {
		ImageView iv;
		TextView tv;

		public MyView(Context context, int resId, int resId2, String text) {
			super(context);
			iv = new ImageView(context);
			StateListDrawable sDr = new StateListDrawable();
			// The selected state is added first because StateListDrawable uses the first matching
			// state set, and the enabled set also matches a selected tab.
			sDr.addState(SELECTED_STATE_SET,getResources().getDrawable(resId2));						
			sDr.addState(ENABLED_STATE_SET, getResources().getDrawable(resId));
			iv.setImageDrawable(sDr);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setPadding(0, 5, 0, 5);					
			// 42 by 42 is in pixels, not dp, and weight 0 leaves the remaining space to the label,
			// which has weight 1.
			iv.setLayoutParams(new LinearLayout.LayoutParams(42, 42, 0));
			setGravity(Gravity.CENTER);
				
			tv = new TextView(context);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(15f);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			
			setOrientation(VERTICAL);
			addView(iv);
			addView(tv);
			
			setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selecttabbackground));
		}
	}
	@Override
	public void finish() {
		super.finish();
		Globals.mcontext = null;
		stopService(new Intent(this, InActivityTimer.class));
	}
}
