/*
 * Loads event history off the UI thread and reports completion to an IProgressTracker.
 * doInBackground passes two strings and an int parsed from the third parameter to
 * RestServiceForMAS.GetHistory. It records an "OK" status with the event list, a no-results
 * message, or "ERROR" in a TransferObject_Response, which onPostExecute stores for the tracker.
 */
package com.obreno.masmobile.asyncprocess;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.exception.MASMobileException;
import com.obreno.masmobile.to.TransferObject_EventDetailsList;
import com.obreno.masmobile.to.TransferObject_Response;
import com.obreno.masmobile.to.TransferObject_ResponseStatus;

public final class GetHistoryTask extends AsyncTask<String, String, TransferObject_Response> {

	private String mProgressMessage;
	private IProgressTracker mProgressTracker;
	private TransferObject_Response mResult;
	protected final Resources mResources;
	
	public GetHistoryTask(final Resources resources) {
        this.mResources = resources;
    }

	/**
	 * Catches a new tracker up: first the last progress message, then onComplete if the task
	 * already finished while no tracker was attached.
	 */
	public void setProgressTracker(final IProgressTracker progressTracker) {
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
            if (mResult != null) {
                mProgressTracker.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // After a cancel, AsyncTask skips onPostExecute, so mResult stays null and trackers never
        // see completion.
        mProgressTracker = null;
    }

    @Override
    protected void onProgressUpdate(final String... message) {
        mProgressMessage = message[0];
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
        }
    }

    @Override
    protected void onPostExecute(TransferObject_Response response) {
        mResult = response;
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }

	@Override
	protected TransferObject_Response doInBackground(String... value) {
		TransferObject_Response response = new TransferObject_Response();
		if (isCancelled()) {
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR",
            		"Cancelled by User"));
        }
		RestServiceForMAS serviceBI = new RestServiceForMAS();
		try {
			// value[2] must hold a decimal integer: "30" becomes 30, while "abc" throws
			// NumberFormatException, which the generic catch turns into the services message. An
			// array with fewer than three elements fails the same way.
			TransferObject_EventDetailsList eventDetailsList = serviceBI.GetHistory(value[0], value[1], Integer.parseInt(value[2]));
            if (eventDetailsList != null) {
                response.setResponseStatus(new TransferObject_ResponseStatus("OK", ""));
                response.setEventDetailsList(eventDetailsList);
            } else {
                response.setResponseStatus(new TransferObject_ResponseStatus("Message from MASmobile", "NO RESULTS FOUND"));
            }
        } catch (MASMobileException e) {
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR", e.getDetailedMessage()));
        } catch (Exception ex) {
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR",
                    "PROBLEM WITH SERVICES. PLEASE TRY AFTER SOMETIME"));
        }
		return response;
	}
}
