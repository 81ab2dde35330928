/*
 * Shows Playlist beans as rows with a title and a picture, using the playlist_item layout by
 * default. Unlike the base adapter, it shows a sound stub while the picture loads and a video stub
 * on error. It keeps its own ViewHolder in each row's tag.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Bean;
import com.melrinix.bref.beans.Playlist;
import com.melrinix.bref.ui.BrefTextView;

import java.util.List;

public class PlaylistAdapter extends BrefListAdapter {
	
	private Context mContext;
	
	private static class ViewHolder {
		BrefTextView titleView;
		ImageView imageView;
	}

	public PlaylistAdapter(Context context, List<? extends Bean> items) {
		// Delegating with playlist_item means the base default layout is never used here.
		this(context, items, R.layout.playlist_item);
	}

	public PlaylistAdapter(Context context, List<? extends Bean> items, int customItemLayout) {
		super(context, items, customItemLayout);	
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		   
		if (convertView == null) {

			// The layout comes from the base class, so a custom layout must still contain
			// playlist_title and playlist_thumb.
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(getItemLayout(), null);			
			holder = new ViewHolder();
			holder.titleView = (BrefTextView) convertView.findViewById(R.id.playlist_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.playlist_thumb);
			
			convertView.setTag(holder);
			
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		
		// Every item must be a Playlist for this cast to succeed.
		String imageThumbUrl = ((Playlist) getDatas().get(position)).getPictureUrl();

		ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_sound);
		imageTagFactory.setErrorImageId(R.drawable.stub_video);
		  
		ImageTag tag = imageTagFactory.build(imageThumbUrl);
		holder.imageView.setTag(tag);

		BrefApplication.getImageManager().getLoader().load(holder.imageView);
			
		holder.titleView.setText(((Playlist) getDatas().get(position)).getTitle());		

		return convertView;	
	}
	
}
