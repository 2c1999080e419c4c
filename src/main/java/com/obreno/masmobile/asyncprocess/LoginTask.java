/*
 * Runs the encrypted login call off the UI thread. It keeps the last progress message and the
 * result, so a screen can detach and reattach a tracker across its own recreation. doInBackground
 * turns every outcome into a response object instead of throwing. The UI-thread callbacks store
 * the message or result and forward it to the tracker if one is attached; setProgressTracker
 * replays what is stored.
 */
package com.obreno.masmobile.asyncprocess;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.exception.MASMobileException;
import com.obreno.masmobile.to.TransferObject_LoginRequest;
import com.obreno.masmobile.to.TransferObject_LoginResponse;
import com.obreno.masmobile.to.TransferObject_Response;
import com.obreno.masmobile.to.TransferObject_ResponseStatus;
import com.obreno.masmobile.utils.Globals;

/**
 * Logs in with the request's settings and credentials in the background. The result is always a
 * TransferObject_Response whose status holds either "OK", with the login response, or a message.
 */
public final class LoginTask extends AsyncTask<TransferObject_LoginRequest, String, TransferObject_Response> {

	/**
	 * The latest published message, replayed on attach; it stays null until an update arrives.
	 */
	private String mProgressMessage;
	private IProgressTracker mProgressTracker;
	/**
	 * Null until onPostExecute runs; once non-null, it marks the task finished for trackers that
	 * attach later.
	 */
	private TransferObject_Response mResult;
	protected final Resources mResources;

	public LoginTask(final Resources resources) {
        this.mResources = resources;
    }

	/**
	 * Attaching replays the last message and, if a result is stored, the completion, so a late
	 * tracker still learns of it. Null detaches.
	 */
	public void setProgressTracker(final IProgressTracker progressTracker) {
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            // A tracker that attaches before any update gets onProgress(null).
            mProgressTracker.onProgress(mProgressMessage);
            if (mResult != null) {
                mProgressTracker.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task keeps no tracker, so it reports no completion.
        mProgressTracker = null;
    }

    @Override
    protected void onProgressUpdate(final String... message) {
        mProgressMessage = message[0];
        if (mProgressTracker != null) {
            // Each message is stored even when no tracker is attached, so a tracker that attaches
            // later still receives it.
            mProgressTracker.onProgress(mProgressMessage);
        }
    }

    @Override
    protected void onPostExecute(TransferObject_Response response) {
        // Store the result before notifying so that later trackers can see it, then release the
        // tracker.
        mResult = response;
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }
        // After completion the task keeps no reference to a screen; a tracker attached later still
        // gets onComplete, because mResult is set.
        mProgressTracker = null;
    }

	@Override
	protected TransferObject_Response doInBackground(TransferObject_LoginRequest... value) {
		// A new response and a new service object for each run. A response is returned on every
		// path, so onPostExecute never receives null from here.
		TransferObject_Response response = new TransferObject_Response();
		RestServiceForMAS serviceBI = new RestServiceForMAS();
		try {
			// Only the first request is used; any further arguments are ignored.
			TransferObject_LoginResponse loginResponse = serviceBI.processLoginEncrypted(value[0]);
            if (loginResponse != null) {
                response.setResponseStatus(new TransferObject_ResponseStatus("OK", ""));
                response.setLoginResponse(loginResponse);
            } else {
                // A null answer is not an exception here: it becomes a non-OK status that carries
                // the invalid-login text from Globals.
                response.setResponseStatus(new TransferObject_ResponseStatus("Message from MASmobile",
                        Globals.MASMOBILE_MESSAGES_INVALID_LOGIN));
            }
        } catch (MASMobileException e) {
            // Service failures become an ERROR status with the user-facing text, so callers check
            // the status code instead of catching exceptions.
            response.setResponseStatus(new TransferObject_ResponseStatus("ERROR", e.getDetailedMessage()));
        }
		return response;
	}
}
