/*
 * Drives the system-test flow against MasServiceStub. It covers the CS1001 test screen, the
 * duration slider, unticking a zone, the password and comment checks, cancelling from the on-test
 * screen, and a request that finishes after the tab activity is recreated. It also covers the
 * inactivity timeout. Results are checked both in the app's dialogs and screens and in the stub's
 * own state through testZones: null when no test runs, otherwise the list of zones sent. Tests
 * that replace the AsyncTask executor to delay or hold work set it back to null before asserting.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.masmobile.utils.InActivityTimer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Putting a system on test and off, and the session timeout, against the stand-in. */
public class SystemTestTest extends ServiceTestBase {

	/** Opens the system and ticks its test box, which loads the test screen. */
	private SystemActivity testScreen() {
		SystemActivity systems = loggedIn();
		openSystem(systems, "CS1001");
		((CheckBox) systems.findViewById(R.id.toggleSystemTest)).setChecked(true);
		// Ticking the box only leads to screen 5 when the system is off test, as it always is on a
		// fresh stub.
		waitUntil(() -> shownScreen(systems) == 5);
		return systems;
	}

	private static void type(SystemActivity systems, int id, String text) {
		((EditText) systems.findViewById(id)).setText(text);
	}

	private static String text(SystemActivity systems, int id) {
		return ((TextView) systems.findViewById(id)).getText().toString();
	}

	/** Presses the first button with this text in a dialog's views. */
	private static boolean press(View view, String label) {
		// contentEquals compares the label with the button's CharSequence text. The search goes
		// depth-first, and the first match is clicked.
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (press(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		// Gives false when no button has the label. The callers ignore the result, so a missing
		// button shows up only through the asserts after it.
		return false;
	}

	@Test
	public void putsTheSystemOnTestWithTheTickedZonesAndTheSliderDuration() {
		SystemActivity systems = testScreen();
		assertEquals("Acme Warehouse", text(systems, R.id.txtSystemTestSiteName));
		assertEquals("01 : 30", text(systems, R.id.systemtest_end_date_value));
		ListView zones = systems.findViewById(R.id.lstZones);
		assertEquals(3, zones.getAdapter().getCount());

		click(systems, R.id.systemtest_end_date_value);
		Dialog slider = latestDialog();
		assertTrue(slider instanceof TimeSlider);
		// Cancel closes the slider and leaves the shown duration as it was.
		press(slider.getWindow().getDecorView(), "Cancel");
		assertFalse(slider.isShowing());
		assertEquals("01 : 30", text(systems, R.id.systemtest_end_date_value));

		// The slider opens at the current time; one step forward on the hour row, then Set.
		click(systems, R.id.systemtest_end_date_value);
		slider = latestDialog();
		// Taken from the clock at test time, and 23 wraps to 0. At 14:xx, for example, the
		// expected text matches "15:\d\d".
		int nextHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		press(slider.getWindow().getDecorView(), "+");
		press(slider.getWindow().getDecorView(), "Set");
		String duration = text(systems, R.id.systemtest_end_date_value);
		// After Set, the value is written as HH:mm with no spaces, unlike the initial "01 : 30".
		assertTrue(duration, duration.matches(String.format("%02d:\\d\\d", nextHour)));

		CheckBox zone2 = zones.getAdapter().getView(1, null, zones).findViewById(R.id.checkboxZoneTest);
		// Unticking zone 2 leaves zones 1 and 3, which the stub stores as "1,3".
		zone2.performClick();
		type(systems, R.id.systemtest_txtComments, "Quarterly check, zone 2 excluded.");
		type(systems, R.id.systemtest_password, "alice-pw");
		// The reply is awaited off the UI thread: the tap returns before it has come.
		ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
		// Each background task runs 500 ms later on another thread. That makes the click return
		// before any reply, which assertSame then proves.
		ShadowPausedAsyncTask.overrideExecutor(r -> later.schedule(r, 500, TimeUnit.MILLISECONDS));
		Dialog before = latestDialog();
		click(systems, R.id.btnStartTest);
		assertSame(before, latestDialog());
		waitUntil(() -> latestDialog() != before);
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals("The system is currently ON Test", dialogMessage());
		assertEquals("1,3", stub.testZones("9001"));
		clickDialog(R.id.btnPositive);
		assertEquals(2, shownScreen(systems));
		// Closing the success dialog returns to the details screen, whose expiry line now holds
		// the test end.
		assertTrue(text(systems, R.id.expiry).startsWith("On test until: "));

		tapAndWaitForDialog(systems, R.id.checkmark);
		assertEquals("The System is currently ON test.", dialogMessage());
	}

	@Test
	public void wrongPasswordAndInvalidCommentsAreRefused() {
		SystemActivity systems = testScreen();
		type(systems, R.id.systemtest_password, "wrong");
		click(systems, R.id.btnStartTest);
		// The stub checks both the password sent with the session and the in_psw value inside the
		// payload against the user's password. A wrong one gets "Invalid password".
		assertEquals("Invalid password", dialogMessage());
		assertEquals("Try again", ((Button) latestDialog().findViewById(R.id.btnNegative)).getText().toString());
		// Retyped before pressing "Try again", so the retry sends the corrected password.
		type(systems, R.id.systemtest_password, "alice-pw");
		Dialog retry = latestDialog();
		clickDialog(R.id.btnNegative);
		waitUntil(() -> latestDialog() != retry);
		assertEquals("The system is currently ON Test", dialogMessage());
		// No zone was unticked, so the stub records an empty zone list, which it uses for all
		// zones.
		assertEquals("", stub.testZones("9001"));

		clickDialog(R.id.btnPositive);
		((CheckBox) systems.findViewById(R.id.toggleSystemTest)).setChecked(false);
		// Unticking a system that is on test opens the cancel screen, 7, not the test screen.
		assertEquals(7, shownScreen(systems));
		click(systems, R.id.btnCancelTestToSystemDetails);
		click(systems, R.id.btnResults);
		click(systems, R.id.btnSystemSearch);
		// Back through details, results and search to start again on another system.
		openSystem(systems, "CS1003");
		((CheckBox) systems.findViewById(R.id.toggleSystemTest)).setChecked(true);
		waitUntil(() -> shownScreen(systems) == 5);
		// A comment with non-ASCII characters is refused in the app. The dialog is there without
		// waiting, and the stub never gets a test for 9003.
		type(systems, R.id.systemtest_txtComments, "Caf\u00e9 \u2713");
		type(systems, R.id.systemtest_password, "alice-pw");
		click(systems, R.id.btnStartTest);
		assertEquals("Please Enter Valid Comments", dialogMessage());
		assertNull(stub.testZones("9003"));
	}

	@Test
	public void cancelsTheTestFromTheOnTestScreen() {
		SystemActivity systems = testScreen();
		type(systems, R.id.systemtest_password, "alice-pw");
		tapAndWaitForDialog(systems, R.id.btnStartTest);
		clickDialog(R.id.btnPositive);
		((CheckBox) systems.findViewById(R.id.toggleSystemTest)).setChecked(false);
		assertEquals(7, shownScreen(systems));

		type(systems, R.id.systemtestcancel_password, "alice-pw");
		tapAndWaitForDialog(systems, R.id.btnCancelTest);
		assertEquals("The system test has been cancelled", dialogMessage());
		// The stub removes the test, so it reports no zones for 9001 any more.
		assertNull(stub.testZones("9001"));
		clickDialog(R.id.btnPositive);
		assertEquals(2, shownScreen(systems));

		tapAndWait(systems, R.id.trTestHistory, 3);
		ListView events = systems.findViewById(R.id.lstEventDetails);
		// One test row from the data file, plus the placed-on-test and cancelled rows the stub
		// adds, makes 3.
		assertEquals(3, events.getAdapter().getCount());
	}

	@Test
	public void zonesRequestRunningWhenTheScreenIsRebuiltLeavesTheOldScreenAlone() {
		SystemActivity old = loggedIn();
		openSystem(old, "CS1001");
		List<Runnable> held = new ArrayList<>();
		// The request that ticking the box starts is held, so it is still pending while the tab
		// activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		((CheckBox) old.findViewById(R.id.toggleSystemTest)).setChecked(true);
		tabController.recreate();
		tabs = tabController.get();
		linkTabs();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held tasks run only after the recreation, on the real thread pool.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		// Each held Runnable is checked as a Future, so the wait ends once all of them have
		// finished.
		waitUntil(() -> held.stream().allMatch(task -> ((Future<?>) task).isDone()));
		// Delivers the results they posted to the main looper. The old Systems screen must stay on
		// details (2) instead of moving to the test screen.
		idle();
		assertEquals(2, shownScreen(old));
	}

	@Test
	public void sessionTimesOutAfterAnHour() {
		loggedIn();
		// Logging in starts the inactivity timer service. Robolectric only records the intent, so
		// the service is built and started by hand.
		Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(InActivityTimer.class.getName(), timer.getComponent().getClassName());
		Robolectric.buildService(InActivityTimer.class, timer).create().startCommand(0, 1);
		// Drains the activity intents from the login so the one read at the end comes from the
		// timeout.
		nextStarted();
		String seqno = loginSeqNo();
		// 59 minutes of looper time keep the session. Two more make 61, past the hour, which
		// clears the sequence number and restarts the tab activity with a toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
		assertEquals(seqno, loginSeqNo());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals("", loginSeqNo());
		assertEquals(MASmobileTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("Session Timed Out..", ShadowToast.getTextOfLatestToast());
	}
}
