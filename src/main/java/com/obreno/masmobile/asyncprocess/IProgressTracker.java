/*
 * Callback that a task calls with each progress message and once when it completes.
 */
package com.obreno.masmobile.asyncprocess;

/**
 * Receives a task's progress messages and its completion, on the UI thread.
 */
public interface IProgressTracker {

	void onProgress(String message);

	void onComplete();
}
