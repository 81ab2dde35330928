/*
 * Opens the soundbox, which downloads each sound into the app's file storage behind a dialog and
 * then plays a tile's MediaPlayer on tap. The create listener collects every MediaPlayer in
 * creation order, so the tests can find a tile's player by its index. Download state carries
 * across screens: a stored file is not fetched again, and a cut-off one is not kept.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 6: sound tiles, downloaded once to app storage, played on tap. */
public class SoundboxTest extends BrefTestCase {

	@Test
	public void soundsAreDownloadedOnceAndPlayedOnTap() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity soundbox = section(0, 1);
		// The dialog closing is taken as the end of the downloads.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (String name : new String[] { "long", "court", "bref" }) {
			File file = app.getFileStreamPath(name + ".mp3");
			// The test server answers an .mp3 path with the path's own bytes, so a file equal to
			// its path came from that URL.
			assertEquals("/sounds/" + name + ".mp3", new String(TestServer.read(new FileInputStream(file)), "UTF-8"));
		}

		// one long tile (half a row) and two short ones fill a row
		ViewGroup row = (ViewGroup) ((ViewGroup) soundbox.findViewById(R.id.soundboxGrid)).getChildAt(0);
		assertEquals(3, row.getChildCount());
		TextView shortTile = (TextView) row.getChildAt(1).findViewById(R.id.text);
		assertEquals("Court", shortTile.getText().toString());
		// Tapping the short tile creates a new player at index created, while the long tile's
		// player already exists, as the one created last before the tap.
		int created = players.size();
		shortTile.performClick();
		assertTrue(players.get(created).isPlaying());
		MediaPlayer longPlayer = players.get(created - 1);
		assertFalse(longPlayer.isPlaying());
		row.getChildAt(0).findViewById(R.id.text).performClick();
		assertTrue(longPlayer.isPlaying());

		// Starting the same intent again must reuse the stored files: court.mp3 is still fetched
		// only once.
		start(soundbox.getIntent());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, server.count("GET /sounds/court.mp3"));
	}

	@Test
	public void aLongSoundPlaysAgainAfterTheScreenIsLeft() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		home();
		ActivityController<? extends Activity> soundbox = controller(new Intent("com.melrinix.bref.SOUNDBOX"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		View longTile = ((ViewGroup) ((ViewGroup) soundbox.get().findViewById(R.id.soundboxGrid)).getChildAt(0)).getChildAt(0).findViewById(R.id.text);
		longTile.performClick();
		// Leaving and returning must not stop the long tile from playing again; the player checked
		// is the last one created.
		soundbox.pause().resume();
		longTile.performClick();
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void aSoundCutShortIsNotKept() throws Exception {
		// drop sends a few bytes of long.mp3 and then cuts the connection, so that file must be
		// deleted while the complete ones stay.
		server.drop("/sounds/long.mp3", "/sounds/lo\n");
		section(0, 1);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, server.count("GET /sounds/long.mp3"));
		assertFalse(app.getFileStreamPath("long.mp3").exists());
		assertTrue(app.getFileStreamPath("court.mp3").exists());
	}
}
