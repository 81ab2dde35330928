package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melrinix.bref.utility.BrefPreferences;

import org.junit.Test;

/** Job 17: SmartAdFactory asks for an interstitial at most hourly, and not for a screen opened from another. */
public class AdsTest extends BrefTestCase {

	private static final long HOUR = 3600 * 1000;

	@Test
	public void anAdIsAskedAtMostHourly() throws Exception {
		long before = System.currentTimeMillis();
		Activity home = home();
		assertTrue(BrefPreferences.loadLastSmartAdDisplay(app) >= before);

		long lessThanAnHourAgo = System.currentTimeMillis() - HOUR + 60000;
		BrefPreferences.saveLastSmartAdDisplay(app, lessThanAnHourAgo);
		start(new Intent("com.melrinix.bref.VIDEO"));
		assertEquals(lessThanAnHourAgo, BrefPreferences.loadLastSmartAdDisplay(app));

		long overAnHourAgo = System.currentTimeMillis() - HOUR - 60000;
		BrefPreferences.saveLastSmartAdDisplay(app, overAnHourAgo);
		// An icon turns the ad off for the screen it opens.
		clickItem(grid(home, 0), 0);
		follow();
		assertEquals(overAnHourAgo, BrefPreferences.loadLastSmartAdDisplay(app));
		start(new Intent("com.melrinix.bref.VIDEO"));
		assertTrue(BrefPreferences.loadLastSmartAdDisplay(app) >= before);
	}
}
