/*
 * Tests of the screens that work without the service: the EULA's accept and decline paths and what
 * they store, the info screen's read-only EULA and its link, the About tab's device text, and the
 * call-permission round trip on the contacts screen. Each test follows the intents it triggers by
 * popping the next one from the application's queue.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that need no service: EULA, info, About and ContactsActivity. */
public class LocalJobsTest extends AppTestBase {

	private static Intent nextStarted() {
		// Pops the oldest started intent, or returns null when the queue is empty; some calls only
		// drain earlier starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void acceptedEulaIsStoredAndNotShownAgain() {
		Eula eula = startApp();
		// Back is ignored while agreement is still required, so the screen stays open.
		eula.onBackPressed();
		assertFalse(eula.isFinishing());
		click(eula, R.id.accept);
		assertTrue(eula.isFinishing());
		// Acceptance is stored as a flag and a version number, here 1.
		assertTrue(Prefs.getBoolean(MASmobileTabActivity.EULA_ACCEPTED, false));
		assertEquals(1, Prefs.getInt(MASmobileTabActivity.EULA_ACCEPTED_VERSION, -1));

		// The first launch is torn down and the queue drained, so a null after the second launch
		// proves that launch started no EULA.
		tabController.pause().stop().destroy();
		nextStarted();
		Robolectric.buildActivity(MASmobileTabActivity.class).setup();
		assertNull(nextStarted());
	}

	@Test
	public void declinedEulaAsksAgainThenClosesTheApp() {
		Eula eula = startApp();
		click(eula, R.id.decline);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(eula.getString(R.string.eula_not_accepted), shadowOf(ask).getMessage().toString());
		// The positive button on the repeated question keeps the EULA open.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(eula.isFinishing());

		click(eula, R.id.decline);
		// The negative button confirms leaving: the EULA finishes, and the tab activity finishes
		// itself on its next resume.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(eula.isFinishing());
		tabController.pause().resume();
		assertTrue(tabs.isFinishing());

		nextStarted();
		// Nothing was stored, so a new launch asks for the EULA again.
		Robolectric.buildActivity(MASmobileTabActivity.class).setup();
		assertEquals(Eula.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void infoOpensTheEulaReadOnlyWithItsLink() {
		startAndAccept();
		// Drains the EULA start left over from startApp, so the next intent read is the info
		// screen.
		nextStarted();
		click(profile(), R.id.menu_info);
		AppInfo info = Robolectric.buildActivity(AppInfo.class, nextStarted()).setup().get();
		click(info, R.id.eula);
		Intent read = nextStarted();
		// The default is true, so this fails unless the intent sets the extra to false.
		assertFalse(read.getBooleanExtra("hasToAgree", true));
		Eula eula = Robolectric.buildActivity(Eula.class, read).setup().get();
		assertEquals(View.GONE, eula.findViewById(R.id.buttonsContainer).getVisibility());
		assertEquals(View.VISIBLE, eula.findViewById(R.id.back_to_info).getVisibility());

		TextView text = eula.findViewById(R.id.eula);
		// The EULA text holds exactly one clickable span; clicking it has to start a view intent
		// for the link's address.
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(text);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/masmobile/eula", browser.getDataString());

		click(eula, R.id.back_to_info);
		assertTrue(eula.isFinishing());
		click(info, R.id.back);
		assertTrue(info.isFinishing());
	}

	@Test
	public void aboutShowsAndroidDeviceAndVersion() {
		startAndAccept();
		// Index 2 is the About tab, the third after Profile and Systems.
		tabs.getTabHost().setCurrentTab(2);
		View about = tabs.getLocalActivityManager().getActivity("About").getWindow().getDecorView();
		assertEquals("Android " + Build.VERSION.RELEASE, text(about, R.id.txtAndroidVersion));
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(about, R.id.txtDevice));
		assertEquals("1.0", text(about, R.id.txtDeviceVersion));
	}

	@Test
	public void contactsScreenCallsOnlyOnceThePermissionIsGranted() {
		// The static number is set before the activity is built, which is what the call intent is
		// later checked against.
		ContactsActivity.number = "5550199";
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// Without the permission, pressing the phone image opens PermissionRequest for CALL_PHONE
		// instead of placing a call.
		click(contacts, R.id.contacts_imgPhone);
		Intent ask = nextStarted();
		assertEquals(PermissionRequest.class.getName(), ask.getComponent().getClassName());
		assertEquals(Manifest.permission.CALL_PHONE, ask.getStringExtra(PermissionRequest.PERMISSION_WHICH));

		// Left by back: no data, no call
		PermissionRequest request = Robolectric.buildActivity(PermissionRequest.class, ask).setup().get();
		click(request, R.id.back_to_info);
		// The result is handed back by hand, because the two activities were built separately and
		// Robolectric does not route results between them.
		contacts.onActivityResult(PermissionRequest.PERMISSION_REQUEST, shadowOf(request).getResultCode(),
				shadowOf(request).getResultIntent());
		assertEquals(contacts.getString(R.string.cant_call), ShadowToast.getTextOfLatestToast());
		// Leaving by back grants nothing: the screen shows a toast and starts no call.
		assertNull(nextStarted());

		// The permission is granted in the shadow first, then the request activity receives the
		// grant as the system would deliver it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		request = Robolectric.buildActivity(PermissionRequest.class, ask).setup().get();
		request.onRequestPermissionsResult(55, new String[] {Manifest.permission.CALL_PHONE},
				new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
		contacts.onActivityResult(PermissionRequest.PERMISSION_REQUEST, shadowOf(request).getResultCode(),
				shadowOf(request).getResultIntent());
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent carries the number as a tel: URI.
		assertEquals("tel:5550199", call.getDataString());
	}
}
