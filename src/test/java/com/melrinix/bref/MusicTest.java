package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinix.bref.activity.MusicPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 11: playlists, then the player's play/pause, previous, next and next song on completion. */
public class MusicTest extends BrefTestCase {

	private void playing(String song) {
		waitFor(() -> MusicPlayer.getPlayer().isPlaying());
		assertEquals(DataSource.toDataSource(server.url("/music/" + song)),
				((ShadowMediaPlayer) shadowOf(MusicPlayer.getPlayer())).getDataSource());
	}

	@Test
	public void playlistPlaysItsSongsInTurn() throws Exception {
		ListActivity music = (ListActivity) section(1, 0);
		ListView playlists = music.getListView();
		assertEquals("Calme", ((TextView) playlists.getAdapter().getView(1, null, playlists).findViewById(R.id.playlist_title)).getText().toString());
		clickItem(playlists, 0);

		MusicPlayer player = (MusicPlayer) follow();
		assertEquals("Rock", ((TextView) player.findViewById(R.id.action_bar_title)).getText().toString());
		ListView songs = (ListView) player.findViewById(R.id.list);
		View second = songs.getAdapter().getView(1, null, songs);
		assertEquals("Chanson 2", ((TextView) second.findViewById(R.id.song_title)).getText().toString());
		assertEquals(" - Artiste B", ((TextView) second.findViewById(R.id.song_artist)).getText().toString());

		View playPause = player.findViewById(R.id.playpause);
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
		playing("2.mp3");
		assertEquals(Integer.valueOf(1), MusicPlayer.getCurrentPosition());
	}
}
