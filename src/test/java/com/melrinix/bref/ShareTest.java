/*
 * share() opens the share screen through an ActionBarShare click action, then picks a target from
 * its dialog by index: 0 signs in to Facebook and posts, while 1 and 2 send text through a
 * chooser. chosen() unwraps the chooser from the last started intent and returns the text of the
 * send intent inside it.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrinix.bref.ui.actionbaritems.ActionBarShare;
import com.melrinix.bref.utility.BrefPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: Facebook, Twitter or Mail for a video, an image or the counter. */
public class ShareTest extends BrefTestCase {

	/** Opens the share screen as an action bar share button does, and picks a target. */
	private Activity share(String type, String url, String message, int target) throws Exception {
		Activity home = home();
		// The click action is called with a null view, so it must not need the clicked view.
		new ActionBarShare(home, type, url, server.url("/img/thumb.png"), message).getOnClickAction().onClick(null);
		Activity share = follow();
		// Target indexes, as these tests use them: 0 Facebook, 1 Twitter, 2 Mail.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(target);
		idle();
		return share;
	}

	/** The text of the chooser the share screen started. */
	private String chosen(String type) {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(type, send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void facebookSignsInAndPostsTheVideoOnTheWall() throws Exception {
		// The Graph calls go to the test server: /graph/me gives uid 42, which must be stored, and
		// the feed post gets an id back.
		server.serve("/graph/me", "{\"id\":\"42\",\"name\":\"Tyler\"}");
		server.serve("/graph/me/feed", "{\"id\":\"42_7\"}");
		Activity share = share("video", "http://share.example/e1", "Je suis seul", 0);
		assertEquals("42", BrefPreferences.loadFacebookUserUid(app));
		assertEquals(1, server.count("POST /graph/me/feed"));
		// count matches text anywhere in the recorded line, so these find the form-encoded link
		// and name in the POST body.
		assertEquals(1, server.count("link=http%3A%2F%2Fshare.example%2Fe1"));
		assertEquals(1, server.count("name=Je+suis+seul"));
		assertEquals("Vidéo posté sur votre mur", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void twitterAndMailSendTheTextThroughAChooser() throws Exception {
		share("image", "http://share.example/p1", "Bref. J'aime bien cette photo.", 1);
		// Twitter joins the message and URL with a space as plain text; Mail, below, joins them
		// with the line separator as text/html.
		assertEquals("Bref. J'aime bien cette photo. http://share.example/p1", chosen("text/plain"));

		share("image", "http://share.example/p1", "Bref. J'aime bien cette photo.", 2);
		assertEquals("Bref. J'aime bien cette photo." + System.getProperty("line.separator") + "http://share.example/p1",
				chosen("text/html"));

		// Setting the counter 61 s back makes the elapsed time read 1 minute and a few seconds;
		// the pattern's \d+ secondes? allows for the clock moving and for the singular.
		BrefPreferences.resetCounterDate(app, System.currentTimeMillis() - 61000);
		share("counter", null, null, 1);
		assertTrue(chosen("text/plain").matches(
				"Bref\\. Ca fait 0 semaine 0 jour 0 heure 1 minute \\d+ secondes? http://www\\.broadcaster\\.example/brefapp"));
	}
}
