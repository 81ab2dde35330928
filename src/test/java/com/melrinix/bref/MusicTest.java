/*
 * Drives the music player through Robolectric, checking which file the shadowed MediaPlayer was
 * given after each control or row tap. There are two ways in: the playlists section, whose tapped
 * row opens the player, or player(count), which builds a playlist in memory and starts the player
 * by its intent. playing() waits for playback and then compares the player's data source with a
 * test server URL. The current position is static in MusicPlayer, so selectNoSong resets it before
 * every test.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinix.bref.activity.MusicPlayer;
import com.melrinix.bref.beans.Bean;
import com.melrinix.bref.beans.Playlist;
import com.melrinix.bref.beans.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Job 11: playlists, then the player's play/pause, previous, next and next song on completion. */
public class MusicTest extends BrefTestCase {

	/** The selection is static: each test starts with none, as the app does once the player is left. */
	@Before
	public void selectNoSong() {
		ReflectionHelpers.setStaticField(MusicPlayer.class, "currentPosition", -1);
	}

	/**
	 * MusicPlayer.getPlayer() is static, so this checks whichever player the activity holds now;
	 * both sides go through DataSource.toDataSource so that like values are compared.
	 */
	private void playing(String song) {
		waitFor(() -> MusicPlayer.getPlayer().isPlaying());
		assertEquals(DataSource.toDataSource(server.url("/music/" + song)),
				((ShadowMediaPlayer) shadowOf(MusicPlayer.getPlayer())).getDataSource());
	}

	/** The player on a playlist of songs 0.mp3 to count-1.mp3. */
	private ActivityController<? extends Activity> player(int count) {
		List<Song> songs = new ArrayList<Song>();
		for (int i = 0; i < count; i++) {
			Song song = new Song();
			song.setTitle("Chanson " + i);
			song.setFileUrl(server.url("/music/" + i + ".mp3"));
			songs.add(song);
		}
		Playlist playlist = new Playlist();
		playlist.setSongs(songs);
		// The controller is returned, not the activity, so tests can pause, resume and destroy the
		// player themselves.
		return controller(new Intent("com.melrinix.bref.MUSIC_PLAYER").putExtra(Bean.PLAYLIST, playlist));
	}

	@Test
	public void playlistPlaysItsSongsInTurn() throws Exception {
		// Row 1 of the playlists is only read ("Calme"), while row 0 is tapped and opens the
		// "Rock" player.
		ListActivity music = (ListActivity) section(1, 0);
		ListView playlists = music.getListView();
		assertEquals("Calme", ((TextView) playlists.getAdapter().getView(1, null, playlists).findViewById(R.id.playlist_title)).getText().toString());
		clickItem(playlists, 0);

		MusicPlayer player = (MusicPlayer) follow();
		assertEquals("Rock", ((TextView) player.findViewById(R.id.action_bar_title)).getText().toString());
		ListView songs = (ListView) player.findViewById(R.id.list);
		// Row 1 shows "Chanson 2", so a row's file number is one higher than its index: row 0 is
		// 1.mp3.
		View second = songs.getAdapter().getView(1, null, songs);
		assertEquals("Chanson 2", ((TextView) second.findViewById(R.id.song_title)).getText().toString());
		assertEquals(" - Artiste B", ((TextView) second.findViewById(R.id.song_artist)).getText().toString());

		View playPause = player.findViewById(R.id.playpause);
		// With no song selected, play starts the first row, which is 1.mp3 here.
		playPause.performClick();
		playing("1.mp3");
		playPause.performClick();
		assertFalse(MusicPlayer.getPlayer().isPlaying());
		playPause.performClick();
		playing("1.mp3");

		player.findViewById(R.id.next).performClick();
		playing("2.mp3");
		player.findViewById(R.id.previous).performClick();
		playing("1.mp3");

		((ShadowMediaPlayer) shadowOf(MusicPlayer.getPlayer())).invokeCompletionListener();
		// a tap while the next song buffers waits for it
		clickItem(songs, 0);
		playing("2.mp3");
		// Completion moved the player to position 1 (2.mp3), and the tap on row 0 while it loaded
		// did not change that.
		assertEquals(Integer.valueOf(1), MusicPlayer.getCurrentPosition());
	}

	@Test
	public void leavingStopsTheSongWhateverItsStateAndPlayStartsAgain() {
		ActivityController<? extends Activity> controller = player(2);
		View playPause = controller.get().findViewById(R.id.playpause);
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		playPause.performClick();
		playing("0.mp3");
		playPause.performClick();
		// The song is paused when the screen is left and shown again, and play must still start
		// 0.mp3 afresh.
		controller.pause().resume();
		playPause.performClick();
		playing("0.mp3");

		// The tap starts loading 1.mp3 and the screen is left at once; idle() runs the queued
		// work, and the song must not be playing afterwards.
		clickItem(list, 1);
		controller.pause();
		idle();
		assertFalse(MusicPlayer.getPlayer().isPlaying());
		controller.resume();
		clickItem(list, 1);
		playing("1.mp3");

		// The player is read before destroy so its state can still be checked; END is the shadow's
		// state after release.
		MediaPlayer player = MusicPlayer.getPlayer();
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(player)).getState());
	}

	@Test
	public void aSongThatFailsToLoadLeavesTheControlsFree() {
		// addException makes setDataSource throw for 1.mp3, so tapping row 1 fails and the next
		// tap, on row 0, must still play.
		ShadowMediaPlayer.addException(DataSource.toDataSource(server.url("/music/1.mp3")), new IOException("unreadable"));
		ActivityController<? extends Activity> controller = player(3);
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		clickItem(list, 1);
		clickItem(list, 0);
		playing("0.mp3");

		controller.pause().resume();
		// Now 0.mp3 fails as well, so play fails too, and row 2 must still respond afterwards.
		ShadowMediaPlayer.addException(DataSource.toDataSource(server.url("/music/0.mp3")), new IOException("unreadable"));
		controller.get().findViewById(R.id.playpause).performClick();
		clickItem(list, 2);
		playing("2.mp3");
	}

	@Test
	public void tappingTheCurrentSongPausesAndResumesItWithTheWakeLock() {
		ListView list = (ListView) player(2).get().findViewById(R.id.list);
		clickItem(list, 0);
		playing("0.mp3");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A second tap on the playing row pauses it and lets the wake lock go; a third takes it
		// again.
		clickItem(list, 0);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		clickItem(list, 0);
		playing("0.mp3");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void playResumesASongWhoseRowIsScrolledAway() {
		// Forty rows are enough for setSelection(39) to scroll row 0 out of view; play must still
		// resume 0.mp3 without its row view.
		Activity player = player(40).get();
		ListView list = (ListView) player.findViewById(R.id.list);
		View playPause = player.findViewById(R.id.playpause);
		clickItem(list, 0);
		playing("0.mp3");
		playPause.performClick();
		list.setSelection(39);
		waitFor(() -> list.getFirstVisiblePosition() > 0);
		playPause.performClick();
		playing("0.mp3");
	}
}
