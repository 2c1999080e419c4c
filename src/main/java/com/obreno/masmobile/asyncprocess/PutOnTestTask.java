/*
 * Sends one encrypted system-test update in the background and returns a String in both outcomes,
 * so the caller tells failure from success by the text alone.
 */
package com.obreno.masmobile.asyncprocess;

import android.os.AsyncTask;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.exception.MASMobileException;

/**
 * Starts or ends a system test with the given payload. The result is the service's answer, "OK" on
 * success, or the failure's message.
 */
public class PutOnTestTask extends AsyncTask<Void, Void, String> {

	private final String mSystemNo;
	private final String mData;

	/** The password travels inside data, as its [in_psw] value, so it is not sent again. */
	public PutOnTestTask(String systemNo, String password, String data) {
		mSystemNo = systemNo;
		// The payload is sent exactly as the caller built it.
		mData = data;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return new RestServiceForMAS().updateSystemTestEncrypted(mSystemNo, mData);
		} catch (MASMobileException e) {
			// No exception escapes: the user-facing failure text becomes the task's result.
			return e.getDetailedMessage();
		}
	}
}
