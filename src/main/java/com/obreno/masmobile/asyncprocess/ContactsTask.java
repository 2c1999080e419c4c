/*
 * Fetches a contact list off the UI thread and reports completion to an IProgressTracker.
 * doInBackground sends the first parameter to RestServiceForMAS.FindContacts and packs the list,
 * or an error status, into one TransferObject_Response. onPostExecute stores that response and
 * notifies the attached tracker. AsyncTaskManager swaps trackers through setProgressTracker in
 * retainTask and handleRetainedTask, and a tracker attached after the task finished is told at
 * once.
 */
package com.obreno.masmobile.asyncprocess;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.exception.MASMobileException;
import com.obreno.masmobile.to.TransferObject_ContactsList;
import com.obreno.masmobile.to.TransferObject_Response;
import com.obreno.masmobile.to.TransferObject_ResponseStatus;

public final class ContactsTask extends AsyncTask<String, String, TransferObject_Response> {

	private String mProgressMessage;
	private IProgressTracker mProgressTracker;
	/**
	 * Null until onPostExecute runs; setProgressTracker treats a non-null value as proof that the
	 * task has finished.
	 */
	private TransferObject_Response mResponse;
	protected final Resources mResources;
	
	public ContactsTask(final Resources resources) {
        this.mResources = resources;
    }

	/**
	 * Replays the last progress message to the new tracker, which is null if no update has arrived
	 * yet, then calls onComplete when a response is already stored. Passing null only detaches.
	 */
	public void setProgressTracker(final IProgressTracker progressTracker) {
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
            if (mResponse != null) {
                mProgressTracker.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask runs this instead of onPostExecute after a cancel, so mResponse stays null and
        // no tracker ever gets onComplete.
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
        mResponse = response;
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
            // Only value[0] is read. An empty array throws here, inside the try, and ends in the
            // generic catch below with the services message.
            TransferObject_ContactsList contactsList = serviceBI.FindContacts(value[0]);
            if (contactsList != null) {
                response.setResponseStatus(new TransferObject_ResponseStatus("OK", ""));
                response.setContactsList(contactsList);
            } else {
                response.setResponseStatus(new TransferObject_ResponseStatus("Message from MASmobile",
                        "LOGIN UNSUCCESSFUL. PLEASE CHECK THE USERNAME AND PASSWORD AND TRY AGAIN "));
            }
        } catch (MASMobileException e) {
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR", e.getDetailedMessage()));
        } catch (Exception ex) {
            Log.e("Exception", "Exception" + ex);
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR",
                    "PROBLEM WITH SERVICES. PLEASE TRY AFTER SOMETIME"));
        }
		return response;
	}
}
