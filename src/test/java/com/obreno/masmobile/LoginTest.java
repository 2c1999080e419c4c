/*
 * End-to-end login tests against the stub service from ServiceTestBase. They check that the
 * entered settings reach the login, that a good login switches to the Systems tab, that a login
 * still running during recreation reports to the rebuilt screens, that each failure shows its
 * dialog, that the Systems tab is guarded before login, and that logout ends the service session.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.obreno.masmobile.bi.RestServiceForMAS;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Settings, login, the Systems tab's guard and logout, against the stand-in. */
public class LoginTest extends ServiceTestBase {

	@Test
	public void settingsEnteredAreWhatTheLoginSends() {
		startAndAccept();
		enterSettings(url(stub), "svcuser", "svcpass", "bob", "bob-pw", false);
		assertEquals("bob", ((EditText) profile().findViewById(R.id.ediUserName)).getText().toString());
		pressLogin();
		// The stub holding a session for the app's stored sequence number shows the login used the
		// entered values.
		assertTrue(stub.hasSession(loginSeqNo()));
	}

	@Test
	public void rightCredentialsLogInAndOpenTheSystemsTab() {
		loggedIn();
		assertEquals("Succesfully Logged In", ShadowToast.getTextOfLatestToast());
		Button login = profile().findViewById(R.id.btnLogin);
		// The login button's text turns red once logged in.
		assertEquals(Color.RED, login.getCurrentTextColor());
		assertEquals("Systems", tabs.getTabHost().getCurrentTabTag());
		assertTrue(stub.hasSession(loginSeqNo()));
	}

	@Test
	public void loginRunningWhenTheScreenIsRebuiltReportsToTheRebuiltScreen() {
		startAndAccept();
		enterSettings(false);
		// The login's background work is held until the rebuilt screens have their parent.
		List<Runnable> held = new ArrayList<>();
		// Background work is added to the list instead of running, so the login is still pending
		// while the tab activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(profile(), R.id.btnLogin);
		// recreate replaces the activity object, so tabs and the child activities' parent links
		// are refreshed before the held work runs.
		tabController.recreate();
		tabs = tabController.get();
		linkTabs();
		// The held work then runs on the real thread pool, so its result arrives asynchronously
		// and the test waits for the tab switch.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitUntil(() -> "Systems".equals(tabs.getTabHost().getCurrentTabTag()));
		assertEquals("Logout", ((Button) profile().findViewById(R.id.btnLogin)).getText().toString());
		assertEquals("Succesfully Logged In", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginFailuresShowTheirDialogs() {
		startAndAccept();
		// No settings have been entered yet, so the login stops at the settings prompt.
		click(profile(), R.id.btnLogin);
		assertTrue(dialogMessage().startsWith("Please check and update MASMobile settings"));

		enterSettings(url(stub), "svcuser", "svcpass", "alice", "wrong", false);
		pressLogin();
		assertTrue(dialogMessage().startsWith("LOGIN UNSUCCESSFUL"));

		enterSettings(url(stub), "svcuser", "wrong", "alice", "alice-pw", false);
		pressLogin();
		assertTrue(dialogMessage().startsWith("UNAUTHORIZED ACCESS"));
		// An empty sequence number shows that no session was stored.
		assertEquals("", loginSeqNo());
		// refused service credentials are not followed by the login that carries the password in its URL
		assertFalse(stub.wasCalled("ProcessLogin"));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app reports the missing connection before sending any
		// request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(profile(), R.id.btnLogin);
		assertEquals("NO NETWORK CONNECTION", dialogMessage());
	}

	@Test
	public void systemsTabBeforeLoginGoesBackToProfile() {
		startAndAccept();
		// Index 1 is Systems; without a login the app shows a prompt and returns to Profile.
		tabs.getTabHost().setCurrentTab(1);
		idle();
		assertEquals("Please Login, to access the Systems Tab!!!", dialogMessage());
		assertEquals("Profile", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void logoutEndsTheSessionAndClearsTheLogin() {
		loggedIn();
		String seqno = loginSeqNo();
		tabs.getTabHost().setCurrentTab(0);
		click(profile(), R.id.btnLogin);
		// Logout runs in the background, so the test waits until the stub has dropped the session.
		waitUntil(() -> !stub.hasSession(seqno));
		assertEquals("", RestServiceForMAS.strLoginSeqNo);
		assertEquals("Login", ((Button) profile().findViewById(R.id.btnLogin)).getText().toString());
		Intent home = nextStarted();
		// Logging out also sends the user to the home screen.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(stub.hasSession(seqno));
	}
}
