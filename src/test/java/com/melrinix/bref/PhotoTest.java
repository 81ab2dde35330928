/*
 * Walks from the galleries list to a gallery's thumbnail grid and then to the full-screen player,
 * checking titles, counters and the share and comment intents the player starts. text() reads a
 * TextView's text by id.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinix.bref.activity.PhotoGalleryPlayer;
import com.melrinix.bref.beans.Photo;

import org.junit.Test;

/** Job 7: galleries, a gallery's thumbnails, the full-screen player with share and comments. */
public class PhotoTest extends BrefTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryThumbnailOpensThePlayerOnThatPhoto() throws Exception {
		ListActivity galleries = (ListActivity) section(0, 2);
		// Row 1 is a gallery with no photos; it is checked for its "(0)" counter, and row 0 is the
		// one opened.
		View empty = galleries.getListView().getAdapter().getView(1, null, galleries.getListView());
		assertEquals("Vide", ((TextView) empty.findViewById(R.id.gallery_title)).getText().toString());
		assertEquals("(0)", ((TextView) empty.findViewById(R.id.gallery_counter)).getText().toString());
		clickItem(galleries.getListView(), 0);

		Activity detail = follow();
		assertEquals("Tournage", text(detail, R.id.action_bar_title));
		GridView grid = (GridView) detail.findViewById(R.id.galleryGrid);
		assertEquals(2, grid.getAdapter().getCount());
		ImageView thumb = (ImageView) grid.getAdapter().getView(1, null, grid);
		// The thumbnail's picture is awaited before the tap, so the tap lands on a loaded cell.
		waitForPicture(thumb);
		clickItem(grid, 1);

		PhotoGalleryPlayer player = (PhotoGalleryPlayer) follow();
		// Tapping index 1 of a two-photo grid must title the player "2 sur 2"; the title is
		// awaited because it is set after the tap.
		waitFor(() -> text(player, R.id.action_bar_title).equals("2 sur 2"));
		player.findViewById(R.id.action_right_bar_button).performClick();
		Intent share = started();
		assertEquals("image", share.getStringExtra("com.melrinix.bref.ShareType"));
		// The share URL ends in the photo's Facebook id, 222, the same id the comment intent's
		// Photo carries.
		assertEquals("http://photo-share.example/api/facebook/share/222", share.getStringExtra("com.melrinix.bref.ShareUrl"));
		assertEquals(server.url("/img/t2.png"), share.getStringExtra("com.melrinix.bref.ShareThumb"));

		player.findViewById(R.id.comments).performClick();
		Intent comments = started();
		assertEquals("com.melrinix.bref.COMMENT", comments.getAction());
		assertEquals(Long.valueOf(222), ((Photo) comments.getSerializableExtra("com.melrinix.bref.bean")).getFacebookId());
	}
}
