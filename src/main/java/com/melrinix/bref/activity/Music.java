/*
 * Fills the list screen's hooks from BeanFactory's playlists. It sets the title, a PlaylistAdapter
 * using the playlist_item layout, and a click that opens the player with the chosen Playlist. The
 * counter update stores the current music count for the home screen's bubble.
 */
package com.melrinix.bref.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.BrefListAdapter;
import com.melrinix.bref.adapters.PlaylistAdapter;
import com.melrinix.bref.beans.Playlist;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

public class Music extends AbstractBrefListActivity {

	@Override
	public String getActivityTitle() {
		return "Playlists";
	}

	@Override
	public OnItemClickListener getOnClickListener() {
		return new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent musicPlayer = new Intent("com.melrinix.bref.MUSIC_PLAYER");

				// The position indexes the same list given to the adapter, so the tapped row's
				// Playlist is the one sent.
				Playlist playlist = BeanFactory.getPlaylists().get(position);
				musicPlayer.putExtra("com.melrinix.bref.playlist", playlist);

				SmartAdFactory.disableSmartAd();
				startActivity(musicPlayer);
			}
		};
	}

	@Override
	public BrefListAdapter getAdapter() {
		return new PlaylistAdapter(this, BeanFactory.getPlaylists(), R.layout.playlist_item);
	}

	@Override
	public void updateCounterPreferences() {
		// Saved under the bubbleMusics key HomeScreen reads, so its music bubble drops to 0 until
		// the count grows again.
		int newValue = BeanFactory.countMusics();
		PreferenceUpdaterTask task = new PreferenceUpdaterTask(this, "bubbleMusics", newValue);
		task.execute();
	}
}
