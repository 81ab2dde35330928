/*
 * Switches connectivity off by giving ShadowConnectivityManager no active network and checks that
 * each screen that needs the network shows the same alert. The alert's positive button must finish
 * the screen, and the dialog must still show after the photo player turns to landscape.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.beans.Playlist;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens that need the network ask for it, and their OK closes them. */
public class OfflineTest extends BrefTestCase {

	@Test
	public void screensWithoutNetworkAskForInternet() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Each intent carries the extra that its screen is started with; the playlist and episode
		// are empty beans.
		Intent[] screens = { new Intent("com.melrinix.bref.MUSIC_PLAYER").putExtra(Episode.PLAYLIST, new Playlist()),
				new Intent("com.melrinix.bref.PHOTOGALLERY_PLAYER").putExtra("url", "x"),
				new Intent("com.melrinix.bref.VIDEO_DETAIL").putExtra(Episode.EPISODE, new Episode()),
				new Intent("com.melrinix.bref.COMMENT").putExtra(Episode.SHAREABLE_BEAN, new Episode()) };
		for (Intent intent : screens) {
			// Resetting first makes getLatestAlertDialog return this screen's dialog and not one
			// left by the previous screen.
			ShadowAlertDialog.reset();
			Activity screen = start(intent);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Connecte-toi à Internet pour bien utiliser mon téléphone", shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// The action is the assertion message, so a failure names the screen.
			assertEquals(intent.getAction(), true, screen.isFinishing());
		}
	}

	@Test
	public void anOfflinePhotoPlayerTurnsWithItsDialog() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<? extends Activity> player = controller(new Intent("com.melrinix.bref.PHOTOGALLERY_PLAYER").putExtra("url", "x"));
		Configuration landscape = new Configuration(app.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The latest dialog is read after the configuration change and must be showing then.
		player.configurationChange(landscape);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
