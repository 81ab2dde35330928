/*
 * Exercises the home screen's two grid pages, their bubbles, the page swipe, the duck icon and the
 * legal footers. Bubble values are stored in preferences before home opens and read back from each
 * icon through the grid's adapter. Icons are clicked by position, and the intent each one starts
 * is resolved to the activity class it would open.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinix.bref.activity.LegalViewer;
import com.melrinix.bref.ui.HomeScreenIcon;
import com.melrinix.bref.ui.PagedView;
import com.melrinix.bref.utility.BrefPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 2: the two pages, their bubbles, icons, duck and footers. */
public class HomeScreenTest extends BrefTestCase {

	/**
	 * Builds every icon through the grid's adapter and records its bubble number, or 0 when the
	 * icon's counter is off, so a disabled bubble and an empty one read the same.
	 */
	private static int[] bubbles(Activity home, int page) {
		AdapterView<?> grid = grid(home, page);
		int[] counts = new int[grid.getAdapter().getCount()];
		for (int i = 0; i < counts.length; i++) {
			HomeScreenIcon icon = (HomeScreenIcon) grid.getAdapter().getView(i, null, grid);
			counts[i] = icon.isCounterEnabled() ? icon.getBubbleCounter() : 0;
		}
		return counts;
	}

	@Test
	public void eachIconOpensItsSection() throws Exception {
		Activity home = home();
		// Expected activity per grid position on both pages. Null marks the duck, which opens
		// nothing and is skipped.
		String[][] sections = { { "Video", "Soundbox", "PhotoGallery", "Repertoire", "Message", "Catalog3000" },
				{ "Music", "Counter", "Todos", null, "Catalog3000" } };
		for (int page = 0; page < 2; page++) {
			for (int i = 0; i < sections[page].length; i++) {
				if (sections[page][i] == null) {
					continue;
				}
				clickItem(grid(home, page), i);
				Intent intent = started();
				// The started intent is resolved through the package manager, so an implicit
				// intent is checked by the class it reaches.
				String name = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
				assertEquals("com.melrinix.bref.activity." + sections[page][i], name);
			}
		}
	}

	@Test
	public void bubblesCountWhatIsNewSinceEachSectionWasOpened() throws Exception {
		// A stored bubble value is the count already seen. With 1 picture seen, 1 new picture
		// remains. With 10 contacts seen, the bubble shows 0 rather than a negative count.
		BrefPreferences.saveBubbleCounter(app, BrefPreferences.BUBBLE_PICTURES, 1);
		BrefPreferences.saveBubbleCounter(app, BrefPreferences.BUBBLE_CONTACTS, 10);
		Activity home = home();
		// videos, sounds, photos, contacts, messages (the user's own included), catalogue
		assertArrayEquals(new int[] { 3, 3, 1, 0, 6, 2 }, bubbles(home, 0));
		// songs, counter, todos, duck, secret
		assertArrayEquals(new int[] { 3, 0, 2, 0, 0 }, bubbles(home, 1));

		clickItem(grid(home, 0), 0);
		follow();
		// Opening the videos stores the current count, 3, after which a fresh home screen shows no
		// video bubble.
		waitFor(() -> BrefPreferences.getBubbleCounter(app, BrefPreferences.BUBBLE_VIDEOS) == 3);
		assertEquals(0, bubbles(home(), 0)[0]);
	}

	@Test
	public void counterBubbleShowsOnceAMessageIsDue() throws Exception {
		// Two minutes into the count, a message is due. The bubble shows 1 and stores 60 as the
		// last time stamp, in seconds.
		BrefPreferences.resetCounterDate(app, System.currentTimeMillis() - 120 * 1000);
		assertEquals(1, bubbles(home(), 1)[1]);
		assertEquals(60, BrefPreferences.loadLastTimeStamp(app));
		// that message has been seen; the next one is not due yet
		assertEquals(0, bubbles(home(), 1)[1]);
	}

	@Test
	public void swipeChangesThePageAndItsIndicator() throws Exception {
		Activity home = home();
		PagedView pager = (PagedView) home.findViewById(R.id.flipper);
		ImageView indicator = (ImageView) home.findViewById(R.id.pager);
		int width = pager.getWidth();
		// A non-zero width means the pager has been laid out, which the swipe coordinates below
		// depend on.
		assertTrue(width > 0);
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// The swipe starts 10 pixels from the right edge and moves left in ten 20 ms steps of a
		// twelfth of the width each. It ends five-sixths of the width further left, which turns to
		// page 2.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, width - 10 - i * width / 12f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, width - 10 - 10 * width / 12f, y, 0));
		assertEquals(R.drawable.home_page_2, shadowOf(indicator.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void duckQuacksAndVibratesWithoutOpeningAnything() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity home = home();
		// Icon 3 of page 2 is the duck: it plays its sound, vibrates for 1000 ms and starts no
		// activity.
		clickItem(grid(home, 1), 3);
		MediaPlayer duck = players.get(players.size() - 1);
		assertEquals(R.raw.canard, ((ShadowMediaPlayer) shadowOf(duck)).getSourceResId());
		assertTrue(duck.isPlaying());
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void footersOpenTheLegalPages() throws Exception {
		Activity home = home();
		ViewGroup page2 = (ViewGroup) ((PagedView) home.findViewById(R.id.flipper)).getChildAt(1);
		for (String[] footer : new String[][] { { "Crédits", "credits" }, { "Mentions Légales", "mentions" } }) {
			for (int i = 0; i < page2.getChildCount(); i++) {
				// Footers are found among page 2's direct children by their exact text.
				if (page2.getChildAt(i) instanceof TextView && footer[0].equals(((TextView) page2.getChildAt(i)).getText().toString())) {
					page2.getChildAt(i).performClick();
				}
			}
			LegalViewer legal = (LegalViewer) follow();
			String url = "file:///android_res/raw/" + footer[1] + ".html";
			assertEquals(url, shadowOf((WebView) legal.findViewById(R.id.webView)).getLastLoadedUrl());
			int raw = footer[1].equals("credits") ? R.raw.credits : R.raw.mentions;
			assertTrue(new String(TestServer.read(app.getResources().openRawResource(raw)), "UTF-8").contains("© 2012 - NORDLYS TV"));
		}
	}
}
