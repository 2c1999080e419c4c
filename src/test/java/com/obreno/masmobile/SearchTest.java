/*
 * Site search tests on the Systems screen against the stub service. They cover searches by CS
 * number, site name and phone, the prompt for empty criteria, the messages for no match and for
 * too many rows, and the filter over shown results. One test builds its own larger stub service
 * from an edited copy of the usual data in a temporary folder.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import masstub.MasServiceStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Site search, its messages and the result filter, against the stand-in. */
public class SearchTest extends ServiceTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static int rows(SystemActivity systems) {
		// The count comes from the adapter, so it reflects the current filter rather than the
		// views on screen.
		return ((ListView) systems.findViewById(R.id.lstSearchResults)).getAdapter().getCount();
	}

	private static String firstSite(SystemActivity systems) {
		ListView list = systems.findViewById(R.id.lstSearchResults);
		// Builds the first row's view through the adapter and reads its site name.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtSite_Name)).getText().toString();
	}

	@Test
	public void searchesByCsSiteNameAndPhone() {
		SystemActivity systems = loggedIn();
		search(systems, "CS1", "", "");
		// Across these tests, 1 means the results are shown and 0 means the search form is still
		// shown.
		assertEquals(1, shownScreen(systems));
		assertEquals(2, rows(systems));
		assertEquals("Acme Warehouse", firstSite(systems));

		// Returns to the search form before the next search.
		click(systems, R.id.btnSystemSearch);
		// A lower-case part of a name still matches one site.
		search(systems, "", "baker", "");
		assertEquals(1, rows(systems));
		assertEquals("Baker Street Dental", firstSite(systems));

		click(systems, R.id.btnSystemSearch);
		search(systems, "", "", "5550100");
		assertEquals(1, rows(systems));
		assertEquals("Acme Warehouse", firstSite(systems));

		// a number written with a plus and spaces reaches the service as typed
		click(systems, R.id.btnSystemSearch);
		search(systems, "", "", "+1 555");
		assertEquals(1, rows(systems));
		assertEquals("Corner Deli", firstSite(systems));
	}

	@Test
	public void emptyCriteriaAskFirstAndContinueSearchesAll() {
		SystemActivity systems = loggedIn();
		click(systems, R.id.btnFindSites);
		assertEquals("Searching all Systems may take a while.", dialogMessage());
		// The positive button leaves the form in place; the negative button below runs the search
		// over all sites.
		clickDialog(R.id.btnPositive);
		assertEquals(0, shownScreen(systems));

		click(systems, R.id.btnFindSites);
		clickDialog(R.id.btnNegative);
		// The search over all sites runs in the background, so the test waits for the results
		// screen.
		waitUntil(() -> shownScreen(systems) == 1);
		assertEquals(3, rows(systems));
	}

	@Test
	public void noMatchAndTooManyMatchesGiveTheirMessages() throws Exception {
		// A service with more sites than the app's 500-row limit
		JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		// Site 1 is the template, copied 501 times (one more than the limit), each copy with its
		// own CS and system number.
		JSONObject site = data.getJSONArray("sites").getJSONObject(1);
		JSONArray sites = new JSONArray();
		for (int i = 0; i < 501; i++) {
			// Each copy is parsed again from text, so every entry is a separate object.
			sites.put(new JSONObject(site.toString()).put("cs_no", "CS" + i).put("system_no", "7" + i));
		}
		File big = folder.newFile("masservice-data.json");
		Files.write(big.toPath(), data.put("sites", sites).toString().getBytes(StandardCharsets.UTF_8));
		// The banner image is placed next to the new data file, as it is in the stubs folder.
		Files.copy(new File("stubs/banner.png").toPath(), new File(folder.getRoot(), "banner.png").toPath());
		MasServiceStub bigService = new MasServiceStub(big, 0);
		try {
			startAndAccept();
			enterSettings(url(bigService), "svcuser", "svcpass", "alice", "alice-pw", false);
			pressLogin();
			SystemActivity systems = systems();
			// CS matches all 501 sites, which is over the limit.
			search(systems, "CS", "", "");
			assertEquals("Please use provided search criteria as search exceeds maximum rows", dialogMessage());
			// XX matches no site; after both messages the search form is still shown.
			search(systems, "XX", "", "");
			assertEquals("No Results Found For Specifed Search Criteria", dialogMessage());
			assertEquals(0, shownScreen(systems));
		} finally {
			// The service is stopped in finally, so a failed assertion does not leave it running.
			bigService.stop();
		}
	}

	@Test
	public void resultsFilterByCriterionAndCancelClearsTheFilter() {
		SystemActivity systems = loggedIn();
		search(systems, "", "", "555");
		assertEquals(2, rows(systems));
		EditText filter = systems.findViewById(R.id.ediResultsSearch);
		// The filter box stays disabled until a criterion button is pressed.
		assertFalse(filter.isEnabled());

		click(systems, R.id.btnSearchSite);
		assertTrue(filter.isEnabled());
		// Setting the text filters the rows at once; the count is checked without running the
		// looper.
		filter.setText("bak");
		assertEquals(1, rows(systems));
		assertEquals("Baker Street Dental", firstSite(systems));

		click(systems, R.id.btnSearchCS);
		filter.setText("CS100");
		assertEquals(1, rows(systems));
		assertEquals("Acme Warehouse", firstSite(systems));

		click(systems, R.id.btnSearchPhone);
		filter.setText("5550200");
		assertEquals("Baker Street Dental", firstSite(systems));

		click(systems, R.id.btnCancelResultsSearch);
		assertEquals("", filter.getText().toString());
		// Cancel empties and disables the box, and text set afterwards filters nothing.
		assertFalse(filter.isEnabled());
		assertEquals(2, rows(systems));
		filter.setText("zzz");
		assertEquals(2, rows(systems));
	}
}
