/*
 * Sends one logout call for the first request off the UI thread; it returns nothing and reports to
 * no tracker or listener.
 */
package com.obreno.masmobile.asyncprocess;

import android.os.AsyncTask;
import android.util.Log;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.exception.MASMobileException;
import com.obreno.masmobile.to.TransferObject_LoginRequest;

/**
 * Ends the service session in the background. The screen has already cleared its login, so a
 * failure is only logged.
 */
public final class LogoutTask extends AsyncTask<TransferObject_LoginRequest, String, Void> {

	@Override
	protected Void doInBackground(TransferObject_LoginRequest... value) {
		try {
			new RestServiceForMAS().logout(value[0]);
		} catch (MASMobileException e) {
			// Only MASMobileException is caught; its detailed message is logged and the task still
			// ends normally.
			Log.e("LogoutTask", e.getDetailedMessage());
		}
		return null;
	}
}
