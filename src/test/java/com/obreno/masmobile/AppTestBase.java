/*
 * Base for Robolectric tests that run the whole app. Before each test it clears the app's static
 * session state. startApp then launches the tab activity, links the embedded tab activities to it
 * and opens the EULA screen it requested. The helpers click views and dialog buttons and then run
 * the main looper, so posted work finishes before the next assertion. The Config shadows let the
 * real tab classes run.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.utils.Globals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does, from its launcher activity, and drives its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.RealTabActivity.class, HostShadows.NoSandboxActivities.class})
public abstract class AppTestBase {

	// Kept so subclasses can pause, resume or recreate the tab activity; after a recreate, tabs
	// has to be read from it again.
	protected ActivityController<MASmobileTabActivity> tabController;
	protected MASmobileTabActivity tabs;

	@Before
	public void resetAppState() {
		// The app keeps its session in statics, which outlive one test's Android environment.
		RestServiceForMAS.client = null;
		RestServiceForMAS.strLoginSeqNo = "";
		ProfileActivity.client = null;
		ProfileActivity.banner = null;
		ProfileActivity.blnCustomBannerFlag = false;
		Globals.arrSelectedZones = null;
		Globals.selectedZonesCount = 0;
		SystemActivity.boolSystemTestTask = false;
	}

	/** Starts MASmobileTabActivity and returns the EULA screen it opens on a first start. */
	protected Eula startApp() {
		// setup drives create, start and resume, so the tab activity has already asked for the
		// EULA by the time it returns.
		tabController = Robolectric.buildActivity(MASmobileTabActivity.class).setup();
		tabs = tabController.get();
		linkTabs();
		// Only the next started intent is checked, so the EULA has to be the first activity the
		// launch starts.
		Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(Eula.class.getName(), next.getComponent().getClassName());
		// The EULA activity is built from the captured intent, so it sees the intent's extras.
		return Robolectric.buildActivity(Eula.class, next).setup().get();
	}

	/** Starts the app and accepts the EULA on its screen. */
	protected MASmobileTabActivity startAndAccept() {
		Eula eula = startApp();
		click(eula, R.id.accept);
		assertTrue(eula.isFinishing());
		// Pausing and resuming lets the tab activity react to the stored acceptance, as it would
		// when the user returns from the EULA screen.
		tabController.pause().resume();
		return tabs;
	}

	/** Embedded activities get the tab activity as their real parent. */
	protected void linkTabs() {
		for (String tab : new String[] {"Profile", "Systems", "About"}) {
			Activity child = tabs.getLocalActivityManager().getActivity(tab);
			// A tab that has not been created yet has no activity and is skipped.
			if (child != null) {
				shadowOf(child).setParent(tabs);
			}
		}
	}

	protected ProfileActivity profile() {
		return (ProfileActivity) tabs.getLocalActivityManager().getActivity("Profile");
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when no click listener ran, so this fails on an unwired view;
		// the message names the view's id.
		assertTrue("view shown: " + id, view.performClick());
		idle();
	}

	protected static void idle() {
		// Runs everything queued on the main looper, such as posted UI updates and task results
		// delivered there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogMessage() {
		// Fails with a NullPointerException if the latest dialog has no txtDialogMsg view.
		return ((TextView) latestDialog().findViewById(R.id.txtDialogMsg)).getText().toString();
	}

	protected static void clickDialog(int buttonId) {
		Button button = latestDialog().findViewById(buttonId);
		// Unlike click, this does not assert that a listener ran.
		button.performClick();
		idle();
	}
}
