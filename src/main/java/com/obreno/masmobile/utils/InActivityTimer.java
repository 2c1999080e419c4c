/*
 * Background service that runs a one-hour countdown ticking every second. When time runs out, it
 * clears the login state held in RestServiceForMAS and relaunches the tab activity. The service
 * stops itself early if the shared activity reference in Globals becomes null.
 */
package com.obreno.masmobile.utils;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import com.obreno.masmobile.MASmobileTabActivity;
import com.obreno.masmobile.bi.RestServiceForMAS;

public class InActivityTimer extends Service {
	MyCounter timer;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// Session expires after one hour, checked every second
		timer=new MyCounter(3600000, 1000);
 		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new start request resets the full hour from now.
		timer.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	
	private class MyCounter extends CountDownTimer
	{
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Drops the shared client and login sequence number before any UI is relaunched.
			RestServiceForMAS.client = null;
			RestServiceForMAS.strLoginSeqNo="";
			if(Globals.mcontext!=null)
			{
				Intent i = new Intent(InActivityTimer.this.getBaseContext(),MASmobileTabActivity.class);
				// A Service has no activity task, so starting an activity from here needs the
				// new-task flag.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				InActivityTimer.this.startActivity(i);
				timer.cancel();
				Toast.makeText(getApplicationContext(), "Session Timed Out..", Toast.LENGTH_SHORT).show();
			}
			InActivityTimer.this.stopSelf();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Once the shared activity reference is gone, there is no session left to time out.
			if(Globals.mcontext == null)
			{
				InActivityTimer.this.timer.cancel();
				InActivityTimer.this.stopSelf();
			}
		}
	}
}
