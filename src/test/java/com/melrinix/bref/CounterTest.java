/*
 * Stores the counter's start time in preferences at a known distance in the past, opens the
 * counter, and checks its digits, message, share text and reset. Each digit is its own TextView,
 * so the digits are read in order and joined. Reset takes two dialogs. The positive button on the
 * first changes nothing, while its negative button leads to a confirmation. The confirmation's
 * positive button restarts the count, posts the run's length through the shadowed HTTP client and
 * plays a sound.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.melrinix.bref.activity.Counter;
import com.melrinix.bref.utility.BrefPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 12: the counter's digits and message, its reset after two dialogs, its share. */
@Config(shadows = ShadowHttpClient.class, instrumentedPackages = "org.apache.http.impl.client")
public class CounterTest extends BrefTestCase {

	private static final long SECOND = 1000;

	/**
	 * The start date is stored before the section opens, since the screen reads it when it starts.
	 */
	private Activity counter(long elapsed) throws Exception {
		BrefPreferences.resetCounterDate(app, System.currentTimeMillis() - elapsed);
		return section(1, 1);
	}

	private static String text(Activity counter, int... ids) {
		StringBuilder digits = new StringBuilder();
		for (int id : ids) {
			digits.append(((TextView) counter.findViewById(id)).getText());
		}
		return digits.toString();
	}

	@Test
	public void digitsAndMessageFollowTheTimeSinceTheStart() throws Exception {
		// 1 week, 2 days, 3 hours, 4 minutes and 30 seconds
		Activity counter = counter(((9 * 24 + 3) * 3600 + 4 * 60 + 30) * SECOND);
		// 9 days become 1 week and 2 days, and each unit is written as two digits: 01, 02, then 03
		// hours and 04 minutes.
		assertEquals("01020304", text(counter, R.id.weekDecade, R.id.weekUnit, R.id.dayDecade, R.id.dayUnit,
				R.id.hourDecade, R.id.hourUnit, R.id.minuteDecade, R.id.minuteUnit));
		// 30 seconds leaves a tens digit of 3.
		assertEquals("3", text(counter, R.id.secondDecade));
		assertEquals("Une heure", text(counter, R.id.counterMessage));

		counter.findViewById(R.id.action_right_bar_button).performClick();
		assertEquals("counter", started().getStringExtra("com.melrinix.bref.ShareType"));
	}

	@Test
	public void messageIsTheLastOneWhoseTimeHasPassed() throws Exception {
		// At 30 seconds no message is due yet, so the text is empty; at 90 seconds the one-minute
		// message is shown.
		assertEquals("", text(counter(30 * SECOND), R.id.counterMessage));
		assertEquals("Une minute", text(counter(90 * SECOND), R.id.counterMessage));
	}

	@Test
	public void shareMessageTakesAnSOnlyAboveOne() {
		// 15 days, 2 hours, 2 minutes, 2.5 seconds gives 2 weeks, 1 day, 2 hours, 2 minutes and 2
		// seconds. Only units above one take an s, and the half second is dropped.
		BrefPreferences.resetCounterDate(app, System.currentTimeMillis() - (((15 * 24 + 2) * 3600 + 2 * 60 + 2) * SECOND + 500));
		assertEquals("Bref. Ca fait 2 semaines 1 jour 2 heures 2 minutes 2 secondes", Counter.genereteShareMessage(app));
	}

	@Test
	public void resetNeedsNonThenOui() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created is recorded, so the one the reset plays can be checked at the
		// end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The static request list is cleared so that the single POST expected later is this test's
		// own.
		ShadowHttpClient.requests.clear();
		Activity counter = counter(3600 * SECOND);
		long start = BrefPreferences.loadCounterDate(app);

		counter.findViewById(R.id.counterButton).performClick();
		AlertDialog liar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Etes-vous un menteur ?", shadowOf(liar).getMessage());
		// Choosing the positive button on the first dialog leaves the start date unchanged.
		liar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(start, BrefPreferences.loadCounterDate(app));

		counter.findViewById(R.id.counterButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("En êtes-vous bien sûr ?", shadowOf(sure).getMessage());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A start later than the old one by 3000 seconds is only reached once the reset has stored
		// the current time, about an hour on. The single request confirms the reset was also
		// posted.
		waitFor(() -> BrefPreferences.loadCounterDate(app) > start + 3000 * SECOND && ShadowHttpClient.requests.size() == 1);
		// the run's length, in seconds: an hour and the few seconds the test took
		assertTrue(ShadowHttpClient.requests.get(0).matches("POST http://mobile.sketch-app.example/api/timer_of_love/reset.json value=36[0-5]\\d"));
		MediaPlayer yes = players.get(players.size() - 1);
		assertEquals(R.raw.yes, ((ShadowMediaPlayer) shadowOf(yes)).getSourceResId());
		assertTrue(yes.isPlaying());
	}
}
