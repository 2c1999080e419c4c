/*
 * Starts a fresh MasServiceStub on a free loopback port before each test and stops it afterwards.
 * It also gives subclasses user-level steps: entering settings, logging in, searching, opening a
 * system and tapping rows. Each step that starts background work first records the latest dialog.
 * It then polls with waitUntil, which keeps idling the main looper until the ViewFlipper shows the
 * expected child or a different dialog appears, and fails after 20 seconds. loggedIn runs the
 * steps in the order they need: start and accept, enter settings, then log in.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.obreno.masmobile.bi.RestServiceForMAS;

import java.io.File;
import java.util.function.BooleanSupplier;

import masstub.MasServiceStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the monitoring-service stand-in, started in-process on a free port.
 */
public abstract class ServiceTestBase extends AppTestBase {

	/**
	 * A relative path, so tests must run from the project root. The stub constructor also reads
	 * banner.png from this file's folder.
	 */
	protected static final File DATA = new File("stubs/masservice-data.json");
	/**
	 * Replaced in every test, and a subclass may swap it for a new instance. stopStub stops
	 * whichever instance is current.
	 */
	protected MasServiceStub stub;

	@Before
	public void startStub() throws Exception {
		// Port 0 lets the system pick any free port, so parallel or repeated runs don't clash.
		// url() reads the real port back through getPort.
		stub = new MasServiceStub(DATA, 0);
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	protected String url(MasServiceStub service) {
		return "http://127.0.0.1:" + service.getPort() + "/";
	}

	/** Opens Settings from the Profile tab and enters the values there, as a user does. */
	protected void enterSettings(String url, String serviceUser, String servicePassword,
			String masUser, String masPassword, boolean banner) {
		click(profile(), R.id.menu_setting);
		// Robolectric only records the intent that the menu item starts. The test checks it and
		// then builds the Settings activity itself from that intent.
		Intent intent = nextStarted();
		assertEquals(AppSettings.class.getName(), intent.getComponent().getClassName());
		AppSettings settings = Robolectric.buildActivity(AppSettings.class, intent).setup().get();
		((EditTextPreference) settings.findPreference("service_url")).setText(url);
		((EditTextPreference) settings.findPreference("service_uname")).setText(serviceUser);
		((EditTextPreference) settings.findPreference("service_pwd")).setText(servicePassword);
		((EditTextPreference) settings.findPreference("mas_uname")).setText(masUser);
		((EditTextPreference) settings.findPreference("mas_pwd")).setText(masPassword);
		((CheckBoxPreference) settings.findPreference("mas_banner")).setChecked(banner);
		settings.finish();
		// Called directly so the Profile screen runs its resume step again once the preferences
		// hold the new values, as it would on returning from Settings.
		profile().onResume();
	}

	protected void enterSettings(boolean banner) {
		// These must match the data file. The stub answers 401 to any request whose Basic header
		// is not the file's service user and password, and gives an empty login_seqno unless
		// alice/alice-pw is one of its users.
		enterSettings(url(stub), "svcuser", "svcpass", "alice", "alice-pw", banner);
	}

	/** Presses Login and waits until the app has handled the answer. */
	protected void pressLogin() {
		// Dialogs are compared by identity, so a new dialog counts even when it carries the same
		// message as the last one.
		final Object before = latestDialog();
		click(profile(), R.id.btnLogin);
		// Success shows as the button relabelled to Logout; failure shows as a new dialog.
		waitUntil(() -> latestDialog() != before
				|| "Logout".equals(((Button) profile().findViewById(R.id.btnLogin)).getText().toString()));
	}

	/** Starts the app, accepts the EULA, enters the stand-in's settings and logs in. */
	protected SystemActivity loggedIn() {
		startAndAccept();
		enterSettings(false);
		pressLogin();
		// Makes a failed login stop the test here instead of at some later, less clear step.
		assertEquals("Logout", ((Button) profile().findViewById(R.id.btnLogin)).getText().toString());
		return systems();
	}

	protected SystemActivity systems() {
		// Looked up by the tab tag "Systems" on every call, so a recreated tab activity yields its
		// new Systems screen.
		SystemActivity systems = (SystemActivity) tabs.getLocalActivityManager().getActivity("Systems");
		// Makes getParent() on the Systems screen return the current tab activity.
		shadowOf(systems).setParent(tabs);
		return systems;
	}

	protected static int shownScreen(SystemActivity systems) {
		// Indices the tests rely on: 1 search results, 2 details, 3 event or test history, 4
		// zones, 5 test screen, 6 contacts, 7 the screen shown when unticking a system on test.
		return ((ViewFlipper) systems.findViewById(R.id.flipper01)).getDisplayedChild();
	}

	/** Fills the search form, presses Find and waits for the results or a message. */
	protected void search(SystemActivity systems, String cs, String site, String phone) {
		((EditText) systems.findViewById(R.id.ediCS)).setText(cs);
		((EditText) systems.findViewById(R.id.ediSiteName)).setText(site);
		((EditText) systems.findViewById(R.id.ediPhone)).setText(phone);
		final Object before = latestDialog();
		click(systems, R.id.btnFindSites);
		// Ends on the results screen or on any new dialog, for example a no-match or too-many-rows
		// message.
		waitUntil(() -> shownScreen(systems) == 1 || latestDialog() != before);
	}

	/** Taps a row of a list as the user does. */
	protected static void tapRow(ListView list, int position) {
		// The row view is made by the adapter at that position, so no layout pass is needed. The
		// id passed on the next line is simply the position.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** Opens the details of the system found by its CS#. */
	protected void openSystem(SystemActivity systems, String cs) {
		// Searches by CS# alone and taps the first result, so the CS# must find at least one site.
		search(systems, cs, "", "");
		tapRow((ListView) systems.findViewById(R.id.lstSearchResults), 0);
		waitUntil(() -> shownScreen(systems) == 2);
	}

	/** Taps a view that starts a background task, and waits for the app to show the screen. */
	protected void tapAndWait(SystemActivity systems, int id, int screen) {
		final Object before = latestDialog();
		click(systems, id);
		// An error dialog also ends the wait, so the caller must assert the screen itself.
		waitUntil(() -> shownScreen(systems) == screen || latestDialog() != before);
	}

	/** Taps a view that starts a background task, and waits for the dialog the app answers with. */
	protected void tapAndWaitForDialog(SystemActivity systems, int id) {
		final Object before = latestDialog();
		click(systems, id);
		waitUntil(() -> latestDialog() != before);
	}

	protected static Intent nextStarted() {
		// Removes the intent from Robolectric's queue as it returns it, and gives null when none
		// is left. Callers also use it just to drain earlier intents.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Wall-clock deadline of 20 seconds, shared by every wait.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs the main looper so that results background threads have posted get handled
			// before the condition is checked.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Gives the background threads and the stub's server time to work between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the test as a failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for the app");
	}

	protected static String loginSeqNo() {
		// Read straight from the app's static field. SystemTestTest expects it to be empty after
		// the session times out.
		return RestServiceForMAS.strLoginSeqNo;
	}
}
