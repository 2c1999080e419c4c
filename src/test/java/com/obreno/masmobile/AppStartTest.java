/*
 * Checks a first launch: the tab activity builds three tabs, the Profile tab's activity exists and
 * is the current one, and the EULA screen opens in its must-agree form with accept and decline
 * shown and the link back to info hidden.
 */
package com.obreno.masmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherShowsThreeRealTabsAndTheEulaOnFirstStart() {
		Eula eula = startApp();
		assertEquals(3, tabs.getTabWidget().getChildCount());
		assertNotNull(profile());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ProfileActivity);
		assertEquals(View.VISIBLE, eula.findViewById(R.id.accept).getVisibility());
		assertEquals(View.VISIBLE, eula.findViewById(R.id.decline).getVisibility());
		assertEquals(View.GONE, eula.findViewById(R.id.back_to_info).getVisibility());
	}
}
