package com.obreno.masmobile.asyncprocess;

import android.content.Context;
import android.widget.ProgressBar;

import com.obreno.masmobile.to.TransferObject_LoginRequest;

/**
 * Runs the server tasks for a screen and passes each finished task to the listener. It acts as the
 * tracker for every task it starts. retainTask and handleRetainedTask let a running task move to a
 * new manager when the screen is rebuilt.
 */
public final class AsyncTaskManager implements IProgressTracker {

	private final OnTaskCompleteListener mTaskCompleteListener;
	private final ProgressBar mProgressBar;
	private LoginTask mLoginAsyncTask;
	private FindSitesTask mFindSitesAsyncTask;
	private GetTestTask mGetTestAsyncTask;
	private GetZonesTask mGetZonesAsyncTask;
	private ContactsTask mContactsAsyncTask;
	private GetZoneDetailsTask mGetZoneDetailsAsyncTask;
	private GetHistoryTask mGetHistoryAsyncTask;
	private LogoutTask mLogoutTask;

    // Last started operation: 1 login, 2 find sites, 3 test, 4 zones, 5 contacts,
    // 6 zone details, 7 history, 8 logout
    int nOperation;

    /**
     * The bar is indeterminate because the tasks report text messages, not amounts of progress.
     */
    public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener) {
        mTaskCompleteListener = taskCompleteListener;
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
    }

	public void setupLoginTask(final LoginTask task, final TransferObject_LoginRequest value) {
        // Set the operation number before execute, because onComplete uses nOperation to choose
        // which task to report.
        nOperation = 1;
        mLoginAsyncTask = task;
        // Attach the tracker before execute so that the task cannot finish before anyone is
        // listening.
        mLoginAsyncTask.setProgressTracker(this);
        mLoginAsyncTask.execute(value);
	}

	public void setupFindSitesTask(final FindSitesTask task, final String value1,final String value2,final String value3) {
        nOperation = 2;
        mFindSitesAsyncTask = task;
        mFindSitesAsyncTask.setProgressTracker(this);
        mFindSitesAsyncTask.execute(value1, value2, value3);
	}

	public void setupGetTestTask(final GetTestTask task, final String value) {
        nOperation = 3;
        mGetTestAsyncTask = task;
        mGetTestAsyncTask.setProgressTracker(this);
        mGetTestAsyncTask.execute(value);
	}

	/**
	 * Both tasks get the same value and share this manager as tracker. onComplete therefore runs
	 * once per task, both times with operation 4. The first call passes both tasks to the listener,
	 * which reads both results; the fields are then cleared, so the second call reports nothing.
	 */
	public void setupGetZonesTask(final GetZonesTask zonesTask, final GetTestTask testTask, final String value) {
        nOperation = 4;
        mGetZonesAsyncTask = zonesTask;
        mGetZonesAsyncTask.setProgressTracker(this);
        mGetZonesAsyncTask.execute(value);

        mGetTestAsyncTask = testTask;
        mGetTestAsyncTask.setProgressTracker(this);
        mGetTestAsyncTask.execute(value);
	}

	public void setupContactsTask(ContactsTask task, final String value) {
        nOperation = 5;
        mContactsAsyncTask = task;
        mContactsAsyncTask.setProgressTracker(this);
        mContactsAsyncTask.execute(value);
	}

	public void setupGetZoneDetailsTask(GetZoneDetailsTask task, final String value) {
        nOperation = 6;
        mGetZoneDetailsAsyncTask = task;
        mGetZoneDetailsAsyncTask.setProgressTracker(this);
        mGetZoneDetailsAsyncTask.execute(value);

	}
	
	public void setupHistoryDetailsTask(GetHistoryTask task, final String value1, final String value2, final String value3) {
        nOperation = 7;
        mGetHistoryAsyncTask = task;
        mGetHistoryAsyncTask.setProgressTracker(this);
        mGetHistoryAsyncTask.execute(value1, value2, value3);
	}
	
	public void setupLogoutTask(LogoutTask task, final TransferObject_LoginRequest value) {
        nOperation = 8;
        mLogoutTask = task;
        mLogoutTask.execute(value);
	}
	
	@Override
	public void onProgress(final String message) {
		
	}
	
	/**
	 * Called on the UI thread when a task finishes, or immediately when a finished task is
	 * reattached. Only the task of the last started operation is reported.
	 */
	@Override
	public void onComplete() {
        switch (nOperation) {
            case 1:
            	mTaskCompleteListener.onTaskComplete(mLoginAsyncTask);
                // Clearing the field after reporting makes isWorking return false for this
                // operation.
                mLoginAsyncTask = null;
                break;
            case 2:
            	mTaskCompleteListener.onTaskComplete(mFindSitesAsyncTask);
                mFindSitesAsyncTask = null;
                break;
            case 3:
            	mTaskCompleteListener.onTaskComplete(mGetTestAsyncTask);
                mGetTestAsyncTask = null;
                break;
            case 4:
            	if (mGetZonesAsyncTask != null) {
            		mTaskCompleteListener.onTaskComplete(mGetZonesAsyncTask, mGetTestAsyncTask);
            		mGetZonesAsyncTask = null;
            		mGetTestAsyncTask = null;
            	}
                break;
            case 5:
            	mTaskCompleteListener.onTaskComplete(mContactsAsyncTask);
            	mContactsAsyncTask = null;
                mGetZonesAsyncTask = null;
                break;
            case 6:
            	mTaskCompleteListener.onTaskComplete(mGetZoneDetailsAsyncTask);
            	mGetZoneDetailsAsyncTask = null;
                break;
            case 7:
            	mTaskCompleteListener.onTaskComplete(mGetHistoryAsyncTask);
            	mGetHistoryAsyncTask = null;
            	break;
        }

	}
	
	/**
	 * Detaches this manager from the current task and returns the task so another manager can take
	 * it over. Detaching stops callbacks to this manager's listener. Returns null if nothing was
	 * started, after logout, or if the task was already reported and cleared. The zones operation
	 * hands over its zones and test tasks together, as an array.
	 */
	public Object retainTask() {
        switch (nOperation) {
            case 1:
            	if (mLoginAsyncTask != null) {
                    mLoginAsyncTask.setProgressTracker(null);
                }
                return mLoginAsyncTask;
            case 2:
            	if (mFindSitesAsyncTask != null) {
                    mFindSitesAsyncTask.setProgressTracker(null);
                }
                return mFindSitesAsyncTask;
            case 3:
            	if (mGetTestAsyncTask != null) {
                    mGetTestAsyncTask.setProgressTracker(null);
                }
                return mGetTestAsyncTask;
            case 4:
           	    if (mGetZonesAsyncTask != null) {
           	    	mGetZonesAsyncTask.setProgressTracker(null);
           	    	mGetTestAsyncTask.setProgressTracker(null);
           	    	return new Object[] {mGetZonesAsyncTask, mGetTestAsyncTask};
                }
                return mGetZonesAsyncTask;
            case 5:
           	    if (mContactsAsyncTask != null) {
           	    	mContactsAsyncTask.setProgressTracker(null);
                }
           	    return mContactsAsyncTask;
            case 6:
           	    if (mGetZoneDetailsAsyncTask != null) {
           	    	mGetZoneDetailsAsyncTask.setProgressTracker(null);
                }
           	    return mGetZoneDetailsAsyncTask;
            case 7:
           	    if (mGetHistoryAsyncTask != null) {
           	    	mGetHistoryAsyncTask.setProgressTracker(null);
                }
           	    return mGetHistoryAsyncTask;
            default:
                return null;
        }
	}
	
	/**
	 * Takes a task that retainTask returned, makes its operation the current one and attaches this
	 * manager to it. If the task finished while detached, attaching calls onComplete at once. Null
	 * and unknown objects match no branch and are ignored.
	 */
	public void handleRetainedTask(Object task) {
        if (task instanceof LoginTask) {
        	nOperation = 1;
        	mLoginAsyncTask = (LoginTask) task;
        	mLoginAsyncTask.setProgressTracker(this);
        } 
        else if (task instanceof FindSitesTask) {
        	nOperation = 2;
        	mFindSitesAsyncTask = (FindSitesTask) task;
        	mFindSitesAsyncTask.setProgressTracker(this);
        }
        else if (task instanceof GetTestTask) {
        	nOperation = 3;
        	mGetTestAsyncTask = (GetTestTask) task;
        	mGetTestAsyncTask.setProgressTracker(this);
        	
        }
        else if (task instanceof Object[]) {
        	   // The zones operation's two tasks. Both fields are set before either is attached,
        	   // because attaching a finished task reports at once.
        	   Object[] tasks = (Object[]) task;
        	   nOperation = 4;
        	   mGetZonesAsyncTask = (GetZonesTask) tasks[0];
        	   mGetTestAsyncTask = (GetTestTask) tasks[1];
        	   ((GetZonesTask) tasks[0]).setProgressTracker(this);
        	   ((GetTestTask) tasks[1]).setProgressTracker(this);
        }
        else if (task instanceof ContactsTask) {
        	nOperation = 5;
        	mContactsAsyncTask = (ContactsTask) task;
        	mContactsAsyncTask.setProgressTracker(this);
        }
        else if (task instanceof GetZoneDetailsTask){
        	nOperation = 6;
        	mGetZoneDetailsAsyncTask = (GetZoneDetailsTask) task;
        	mGetZoneDetailsAsyncTask.setProgressTracker(this);
        }
        else if (task instanceof GetHistoryTask){
        	nOperation = 7;
        	mGetHistoryAsyncTask = (GetHistoryTask) task;
        	mGetHistoryAsyncTask.setProgressTracker(this);
        }
	}
	
	/**
	 * True while the field for the last started operation still holds its task. It is false before
	 * any operation, for logout, and once onComplete has cleared the field.
	 */
	public boolean isWorking() {
		if(nOperation == 1)
			return mLoginAsyncTask != null;
		else if(nOperation == 2)
			return mFindSitesAsyncTask != null;
		else if(nOperation == 3)
			return mGetTestAsyncTask != null;
		else if(nOperation == 4)
			return mGetZonesAsyncTask != null;
		else if(nOperation == 5)
			return mContactsAsyncTask != null;
		else if(nOperation == 6)
			return mGetZoneDetailsAsyncTask != null;
		else if(nOperation == 7)
			return mGetHistoryAsyncTask != null;
		else
			return false;
	}
}
