/*
 * Drives the catalogue screen from the home grid and checks which intents its controls start. The
 * first catalogue opens on item 1 of 2 with share and comment buttons. The secret icon's catalogue
 * hides both buttons. A feed whose catalog_items array is emptied shows an apology instead. Share,
 * comments and long-press all act on the selected item, so each test first reads the action bar
 * title to know which item that is.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrinix.bref.beans.CatalogItem;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.ui.BrefGallery;

import org.junit.Test;

/** Job 10: the catalogue 3000, its share, comments and videos, and the secret icon's hidden items. */
public class CatalogTest extends BrefTestCase {

	/**
	 * Every test reads the position from this title, in the form "n sur m". Waiting on it is how
	 * the tests know the items have loaded and which one is selected.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
	}

	@Test
	public void catalogueSharesCommentsAndPlaysAnItemsVideo() throws Exception {
		Activity catalog = section(0, 5);
		// The clicks below would act on nothing if they ran before the title shows the first item.
		waitFor(() -> title(catalog).equals("1 sur 2"));
		catalog.findViewById(R.id.action_right_bar_button).performClick();
		assertEquals("http://mobile.sketch-app.example/api/facebook/share/3001",
				started().getStringExtra("com.melrinix.bref.ShareUrl"));
		catalog.findViewById(R.id.comments).performClick();
		// The comments request carries the whole CatalogItem as a serializable extra, not just an
		// id, and its Facebook id matches the one in the share URL.
		assertEquals(Long.valueOf(3001), ((CatalogItem) started().getSerializableExtra("com.melrinix.bref.bean")).getFacebookId());

		BrefGallery gallery = (BrefGallery) catalog.findViewById(R.id.gallery_player);
		View item = gallery.getSelectedView();
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, item, 0, 0);
		Intent video = started();
		assertEquals("com.melrinix.bref.VIDEO_PLAYER", video.getAction());
		assertEquals(server.url("/video/c1.mp4"), ((Episode) video.getSerializableExtra("com.melrinix.bref.episode")).getVideoUrl());

		// After moving to the second item, its long-press starts no activity at all, unlike the
		// first item's.
		gallery.setSelection(1);
		waitFor(() -> title(catalog).equals("2 sur 2"));
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(), 1, 1);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void secretIconShowsTheHiddenItemsWithoutShareOrComments() throws Exception {
		Activity secret = section(1, 4);
		waitFor(() -> title(secret).equals("1 sur 1"));
		assertEquals(View.GONE, secret.findViewById(R.id.comments).getVisibility());
		assertEquals(View.GONE, secret.findViewById(R.id.action_right_bar_button).getVisibility());
	}

	@Test
	public void anEmptyCatalogueSaysSorry() throws Exception {
		// The regex replaces the catalog_items array, up to its first closing bracket, with an
		// empty one. Clicking icon 5 of page 0 then opens a catalogue with nothing in it.
		clickItem(grid(home(feed().replaceFirst("\"catalog_items\": \\[[^\\]]*\\]", "\"catalog_items\": []")), 0), 5);
		Activity catalog = follow();
		assertEquals("Oops", title(catalog));
		ViewGroup parent = (ViewGroup) catalog.findViewById(R.id.parent);
		// The apology is read as the last child of the parent layout.
		TextView sorry = (TextView) parent.getChildAt(parent.getChildCount() - 1);
		assertEquals("Désolé, il n'y a pas de publicités disponibles.", sorry.getText().toString());
	}
}
