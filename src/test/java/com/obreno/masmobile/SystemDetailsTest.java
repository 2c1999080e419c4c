/*
 * Drives the Systems tab against MasServiceStub loaded from the shared data file. It covers the
 * details screen and its test-status check, the zones, contacts with their three filters, event
 * and test histories, empty lists, and requests failing after the service loses its sessions. It
 * also covers the map and phone links through the permission screen, and the custom banner. Most
 * tests log in with loggedIn, open CS1001, then tap a row and wait on the ViewFlipper index from
 * ServiceTestBase. The expected texts are what the data file's values become after the app formats
 * them.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.masmobile.adapters.EventListAdapter;
import com.obreno.masmobile.to.TransferObject_EventDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import masstub.MasServiceStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** A system's details and what opens from them, against the stand-in. */
public class SystemDetailsTest extends ServiceTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView list(SystemActivity systems, int id) {
		return systems.findViewById(id);
	}

	/**
	 * Builds the row view through the adapter and reads one TextView from it, so the list itself
	 * needs no layout.
	 */
	private static String row(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/**
	 * Each test gets a new stub, so system 9001 starts with no test running.
	 */
	@Test
	public void detailsShowTheSystemAndRefreshTellsItsTestStatus() {
		SystemActivity systems = loggedIn();
		openSystem(systems, "CS1001");
		assertEquals("Acme Warehouse", text(systems.getWindow().getDecorView(), R.id.systemdetails_site_name));
		assertEquals("CS# CS1001", text(systems.getWindow().getDecorView(), R.id.systemdetails_cs));
		assertEquals("12 HARBOUR ROAD UNIT 4", text(systems.getWindow().getDecorView(), R.id.systemdetails_siteaddr1));
		assertEquals("Springfield IL 62701", text(systems.getWindow().getDecorView(), R.id.systemdetails_city));
		assertEquals("5550100", text(systems.getWindow().getDecorView(), R.id.systemdetails_phone));
		assertEquals("9001", text(systems.getWindow().getDecorView(), R.id.systemdetails_systemno));
		assertEquals("501", text(systems.getWindow().getDecorView(), R.id.systemdetails_siteno));
		// The stub sends empty seqno and expire_date for a system with no running test. That
		// leaves the box unticked and the expiry line blank.
		assertFalse(((CheckBox) systems.findViewById(R.id.toggleSystemTest)).isChecked());
		assertEquals("", text(systems.getWindow().getDecorView(), R.id.expiry));

		// The checkmark sends a new request and answers with a dialog rather than a screen change.
		tapAndWaitForDialog(systems, R.id.checkmark);
		assertEquals("The System is currently OFF test.", dialogMessage());
	}

	@Test
	public void zonesContactsAndHistories() {
		SystemActivity systems = loggedIn();
		openSystem(systems, "CS1001");
		tapAndWait(systems, R.id.trZones, 4);
		ListView zones = list(systems, R.id.lstZoneDetails);
		assertEquals(3, zones.getAdapter().getCount());
		// The zone number and its description are separated by a tab character.
		assertEquals("Zone: 1\tBA-Burglary", row(zones, 0, R.id.zl_txtZoneID));
		assertEquals("Group: N", row(zones, 1, R.id.zl_txtAlarmStateFlag));
		// Every row is tapped from the details screen, so each sub-screen is left before the next
		// row is tried.
		click(systems, R.id.btnSystemDetailsFromZone);

		tapAndWait(systems, R.id.trContacts, 6);
		ListView contacts = list(systems, R.id.lstContactsDetails);
		assertEquals(2, contacts.getAdapter().getCount());
		EditText filter = systems.findViewById(R.id.ediContactResultsSearch);
		// The button pressed before typing chooses which field the filter matches. Filtering
		// happens in the app, so counts are asserted at once without waiting.
		click(systems, R.id.btnSearchContactName);
		filter.setText("da");
		// "da" matches only Dan Manager's name among the two contacts.
		assertEquals(1, contacts.getAdapter().getCount());
		assertEquals("Dan Manager", row(contacts, 0, R.id.contacts_txtname));
		click(systems, R.id.btnSearchContactEmail);
		filter.setText("carol@");
		assertEquals("Carol Keyholder", row(contacts, 0, R.id.contacts_txtname));
		click(systems, R.id.btnSearchContactPhone);
		filter.setText("5550122");
		assertEquals("Dan Manager", row(contacts, 0, R.id.contacts_txtname));
		click(systems, R.id.btnContactsToSystemDetails);

		// Both histories use screen 3, and only the title tells them apart. The stub sorts rows
		// newest first, so row 0 is the latest event.
		tapAndWait(systems, R.id.trEventHistory, 3);
		assertEquals("Event History", text(systems.getWindow().getDecorView(), R.id.txtTitle));
		ListView events = list(systems, R.id.lstEventDetails);
		assertEquals(3, events.getAdapter().getCount());
		// The date is padded with a space on each side.
		assertEquals(" 12/01/2026 18:40:00 ", row(events, 0, R.id.txtEventDate));
		assertEquals("Event : Closing", row(events, 0, R.id.txtEvent));
		assertEquals("User : 7 Carol", row(events, 0, R.id.txtUser));
		click(systems, R.id.btnSystemDetails);

		tapAndWait(systems, R.id.trTestHistory, 3);
		assertEquals("Test History", text(systems.getWindow().getDecorView(), R.id.txtTitle));
		// The same ListView is refilled. The stub keeps only rows flagged as test events, which
		// leaves one row here.
		assertEquals(1, events.getAdapter().getCount());
		assertEquals("Comment : Annual service", row(events, 0, R.id.txtComment));
	}

	@Test
	public void eventRowsWithoutAReadableDateShowNoDate() {
		// The first argument is the event date in the "/Date(ms)/" form. An empty string stands
		// for a date that cannot be read.
		TransferObject_EventDetails undated = new TransferObject_EventDetails("", "", "", "Opening", "", "", "", "", "");
		// 1764614400000 ms is 2025-12-01 18:40:00 UTC, which is the text expected for row 1.
		TransferObject_EventDetails dated = new TransferObject_EventDetails("/Date(1764614400000)/", "", "", "Closing", "", "", "", "", "");
		EventListAdapter adapter = new EventListAdapter(RuntimeEnvironment.getApplication(), R.layout.eventlistitem,
				Arrays.asList(undated, dated, undated));
		assertEquals("", text(adapter.getView(0, null, null), R.id.txtEventDate));
		assertEquals(" 12/01/2025 18:40:00 ", text(adapter.getView(1, null, null), R.id.txtEventDate));
		assertEquals("", text(adapter.getView(2, null, null), R.id.txtEventDate));
	}

	@Test
	public void failedRequestsLeaveTheNextOnesWorking() throws Exception {
		SystemActivity systems = loggedIn();
		openSystem(systems, "CS1001");
		// The service restarts and forgets the session, so every request now fails.
		int port = stub.getPort();
		stub.stop();
		// Reuses the port so the URL saved in settings still reaches the service. Assigning the
		// field lets stopStub stop the new instance.
		stub = new MasServiceStub(DATA, port);
		Object before = latestDialog();
		((CheckBox) systems.findViewById(R.id.toggleSystemTest)).setChecked(true);
		// Ticking the test box sends a request, which now fails with the generic service-problem
		// dialog.
		waitUntil(() -> latestDialog() != before);
		for (int id : new int[] {R.id.trContacts, R.id.trZones, R.id.trEventHistory}) {
			assertEquals("PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR", dialogMessage());
			// The dialog is closed before the next tap. The loop shows that each failure leaves
			// the following request able to run and report.
			clickDialog(R.id.btnPositive);
			tapAndWaitForDialog(systems, id);
		}
		assertEquals("PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR", dialogMessage());
	}

	@Test
	public void emptyListsSayWhatIsMissing() {
		SystemActivity systems = loggedIn();
		// CS2002 is expected to have no zones, contacts or events in the data file, so each list
		// shows its empty message instead.
		openSystem(systems, "CS2002");
		tapAndWait(systems, R.id.trZones, 4);
		assertEquals("No Zones Present for the selected Account", text(systems.getWindow().getDecorView(), R.id.txtZonesEmptyList));
		click(systems, R.id.btnSystemDetailsFromZone);
		tapAndWait(systems, R.id.trContacts, 6);
		assertEquals("No Contacts available for the system", text(systems.getWindow().getDecorView(), R.id.txtContactsEmptyList));
		click(systems, R.id.btnContactsToSystemDetails);
		tapAndWait(systems, R.id.trEventHistory, 3);
		assertEquals("No Events found for the system", text(systems.getWindow().getDecorView(), R.id.txtEventsEmptyList));
	}

	@Test
	public void locationOpensTheMapsAppOrSaysThereIsNone() {
		SystemActivity systems = loggedIn();
		openSystem(systems, "CS1001");
		// Drains intents left by logging in and opening the system, so the next read is the one
		// the location row started.
		nextStarted();
		click(systems, R.id.trLocation);
		Intent map = nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Built from the lower-cased street address, the city and the state.
		assertEquals("geo:0,0?q=12 harbour road unit 4,Springfield,IL", map.getData().toString());

		// With this on, Robolectric makes startActivity throw ActivityNotFoundException when no
		// activity resolves the intent. The app answers that case with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(systems, R.id.trLocation);
		assertEquals("Maps application is not present in the device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callsTheSiteAndAContactThroughThePermissionScreen() {
		// With telephony declared as a device feature and a network operator name set, the site's
		// phone icon is asserted to be visible.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		SystemActivity systems = loggedIn();
		shadowOf((TelephonyManager) systems.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkOperatorName("Carrier");
		openSystem(systems, "CS1001");
		nextStarted();
		ImageView phone = systems.findViewById(R.id.imgPhone);
		assertEquals(View.VISIBLE, phone.getVisibility());

		// Left by back: no call
		click(systems, R.id.imgPhone);
		Intent ask = nextStarted();
		assertEquals(PermissionRequest.class.getName(), ask.getComponent().getClassName());
		// The number passed is the site's phone1 value.
		assertEquals("5550100", ask.getStringExtra(PermissionRequest.PHONE_NO));
		// Robolectric does not launch the started activity. The test builds it from the intent and
		// later hands its result back by calling onActivityResult itself.
		PermissionRequest request = Robolectric.buildActivity(PermissionRequest.class, ask).setup().get();
		click(request, R.id.back_to_info);
		assertTrue(request.isFinishing());
		systems.onActivityResult(PermissionRequest.PERMISSION_REQUEST, shadowOf(request).getResultCode(),
				shadowOf(request).getResultIntent());
		assertEquals(systems.getString(R.string.cant_call), ShadowToast.getTextOfLatestToast());
		// Leaving by back starts no call intent.
		assertNull(nextStarted());

		// Denied
		click(systems, R.id.imgPhone);
		request = Robolectric.buildActivity(PermissionRequest.class, nextStarted()).setup().get();
		click(request, R.id.ok_button);
		// The OK button asks the system for CALL_PHONE.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
		request.onRequestPermissionsResult(55, new String[] {Manifest.permission.CALL_PHONE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(systems.getString(R.string.denied_permission_text), ShadowToast.getTextOfLatestToast());
		// After a denial the permission screen stays open, so the grant below reaches the same
		// instance.
		assertFalse(request.isFinishing());

		// Granted
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		request.onRequestPermissionsResult(55, new String[] {Manifest.permission.CALL_PHONE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(request.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
		systems.onActivityResult(PermissionRequest.PERMISSION_REQUEST, shadowOf(request).getResultCode(),
				shadowOf(request).getResultIntent());
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());

		// A contact, with the permission now held
		tapAndWait(systems, R.id.trContacts, 6);
		ListView contacts = list(systems, R.id.lstContactsDetails);
		// Row 1's phone icon calls directly with that contact's number, since the permission is
		// already held.
		contacts.getAdapter().getView(1, null, contacts).findViewById(R.id.contacts_imgPhone).performClick();
		call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550122", call.getDataString());
	}

	@Test
	public void customBannerShowsOnProfileAboutAndSystemScreens() {
		startAndAccept();
		enterSettings(true);
		// The banner is fetched when the app starts with the setting on.
		tabController.pause().stop().destroy();
		// The fetch runs in the background: the Profile screen is up before the banner comes.
		List<Runnable> held = new ArrayList<>();
		// Background tasks are collected instead of run. The new Profile screen must then be up
		// with the banner flag still false.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		startAndAcceptAgain();
		assertFalse(ProfileActivity.blnCustomBannerFlag);
		// The default executor is restored before the held tasks are run on the real thread pool.
		// waitUntil then idles the looper until the fetch has set the flag.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitUntil(() -> ProfileActivity.blnCustomBannerFlag);
		ImageView banner = profile().findViewById(R.id.masbanner);
		// This is the width expected of the banner.png the stub serves for every /theme/banner_
		// path.
		assertEquals(240, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		// Tab 2 holds the About screen, and the tabs are linked again after switching.
		tabs.getTabHost().setCurrentTab(2);
		linkTabs();
		ImageView about = tabs.getLocalActivityManager().getActivity("About").findViewById(R.id.about_masbanner);
		// About shows the very Bitmap stored in ProfileActivity.banner, not a copy.
		assertEquals(ProfileActivity.banner, ((BitmapDrawable) about.getDrawable()).getBitmap());
		tabs.getTabHost().setCurrentTab(0);
		// Logging in with the banner setting on also puts the same Bitmap on the Systems search
		// screen.
		pressLogin();
		ImageView search = systems().findViewById(R.id.search_masbanner);
		assertEquals(ProfileActivity.banner, ((BitmapDrawable) search.getDrawable()).getBitmap());
	}

	private void startAndAcceptAgain() {
		// Only builds a new tab activity and links its tabs. No EULA step is repeated here.
		tabController = Robolectric.buildActivity(MASmobileTabActivity.class).setup();
		tabs = tabController.get();
		linkTabs();
	}
}
