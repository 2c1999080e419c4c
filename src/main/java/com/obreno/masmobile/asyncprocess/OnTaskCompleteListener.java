/*
 * Overloads of onTaskComplete, chosen at compile time by the type of task passed, so each task
 * class needs its own method; the two tasks of a system test arrive together in one call.
 */
package com.obreno.masmobile.asyncprocess;

/**
 * A screen that AsyncTaskManager reports finished tasks to, one method for each kind of task.
 */
public interface OnTaskCompleteListener {

	void onTaskComplete(LoginTask task);

	void onTaskComplete(GetZonesTask task, GetTestTask taskTest);

	void onTaskComplete(GetTestTask task);

	void onTaskComplete(GetZoneDetailsTask task);

	void onTaskComplete(GetHistoryTask task);

	void onTaskComplete(FindSitesTask task);

	void onTaskComplete(ContactsTask task);
}
