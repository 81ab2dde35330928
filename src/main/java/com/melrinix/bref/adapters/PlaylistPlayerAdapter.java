/*
 * Shows Song beans as playlist rows. The row at MusicPlayer's current position gets a pause icon
 * while the shared player is playing and a play icon when it is not. Every other row, or any row
 * when no player exists, gets a neutral icon. Title and author are bound from each Song.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melrinix.bref.R;
import com.melrinix.bref.activity.MusicPlayer;
import com.melrinix.bref.beans.Bean;
import com.melrinix.bref.beans.Song;
import com.melrinix.bref.ui.BrefTextView;

import java.util.List;

public class PlaylistPlayerAdapter extends BrefListAdapter {
	
	private static class ViewHolder {
		BrefTextView titleView;
		BrefTextView artistView;
		ImageView imageView;
		ProgressBar progressBar;
	}

	public PlaylistPlayerAdapter(Context context, List<? extends Bean> items) {
		this(context, items, R.layout.playlist_player_item);
	}

	public PlaylistPlayerAdapter(Context context, List<? extends Bean> items, int customItemLayout) {
		super(context, items, customItemLayout);			
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		   
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(getItemLayout(), null);			
			holder = new ViewHolder();
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.song_loading);
			holder.titleView = (BrefTextView) convertView.findViewById(R.id.song_title);
			holder.artistView = (BrefTextView) convertView.findViewById(R.id.song_artist);
			holder.imageView = (ImageView) convertView.findViewById(R.id.song_status);
			
			convertView.setTag(holder);
			
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}

		
		// Player state is read from MusicPlayer statics on every bind, so icons change only when
		// rows are rebound.
		if (MusicPlayer.getPlayer() != null
				&& MusicPlayer.getPlayer().isPlaying()
				&& position == MusicPlayer.getCurrentPosition()) {
			
			holder.imageView.setImageResource(R.drawable.playlist_pause);
		
		} else if (MusicPlayer.getPlayer() != null
				&& !MusicPlayer.getPlayer().isPlaying()
				&& position == MusicPlayer.getCurrentPosition()) {
		
			holder.imageView.setImageResource(R.drawable.playlist_play);
		
		} else {
		
			holder.imageView.setImageResource(R.drawable.playlist_not_select);
		
		}
			
		// The bar is never switched on here. It stays visible only when it already is and the row
		// is the current one. Every other row hides the bar and shows the icon, which clears state
		// left behind by a recycled row.
		if (holder.progressBar.getVisibility() == View.VISIBLE && position == MusicPlayer.getCurrentPosition()) {
			holder.progressBar.setVisibility(View.VISIBLE);			
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);			
		}
		
		holder.titleView.setText(((Song) getDatas().get(position)).getTitle());
		// The author is prefixed with " - " so that it reads as a continuation of the title.
		holder.artistView.setText(" - "+ ((Song) getDatas().get(position)).getAuthor());	

		return convertView;	
	}
	
}
