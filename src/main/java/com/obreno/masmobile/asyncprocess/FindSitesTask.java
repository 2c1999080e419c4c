/*
 * Searches for sites off the UI thread using three string parameters and reports completion to an
 * IProgressTracker. doInBackground hands them to RestServiceForMAS.findSites and maps the outcome
 * to a TransferObject_Response status: "OK" with the list, a no-results message, or "ERROR". The
 * stored result lets a tracker attached after completion, as in
 * AsyncTaskManager.handleRetainedTask, still receive onComplete.
 */
package com.obreno.masmobile.asyncprocess;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.exception.MASMobileException;
import com.obreno.masmobile.to.TransferObject_FindSitesResponseList;
import com.obreno.masmobile.to.TransferObject_Response;
import com.obreno.masmobile.to.TransferObject_ResponseStatus;

public final class FindSitesTask extends AsyncTask<String, String, TransferObject_Response> {

	private String mProgressMessage;
	private IProgressTracker mProgressTracker;
	private TransferObject_Response mResult;
    protected final Resources mResources;
	
	public FindSitesTask(final Resources resources) {
        this.mResources = resources;
    }

	/**
	 * Sends the latest progress message first, then onComplete if mResult is set, so a reattached
	 * tracker catches up on both.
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
    protected void onPostExecute(TransferObject_Response result) {
        // mResult is stored before the tracker is notified and kept after the tracker is dropped,
        // so attaching a tracker later still reports completion through setProgressTracker.
        mResult = result;
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }

	@Override
	protected TransferObject_Response doInBackground(String... param) {
        TransferObject_Response response = new TransferObject_Response();
        if (isCancelled()) {
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR", "Cancelled by User"));
        }
		RestServiceForMAS serviceBI = new RestServiceForMAS();
		try {
            // Needs three elements. With fewer, param[1] or param[2] throws inside the try, and
            // the generic catch reports the services problem instead of the task failing.
            TransferObject_FindSitesResponseList sitesResponseList = serviceBI.findSites(param[0], param[1], param[2]);
            if (sitesResponseList != null) {
                response.setResponseStatus(new TransferObject_ResponseStatus("OK", ""));
                response.setFindSitesResponseList(sitesResponseList);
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
