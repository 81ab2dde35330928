/*
 * Extends BrefListAdapter to show Gallery beans as rows with a thumbnail, a title, a "(n)" photo
 * count and a decorative tape image. The tape image and its placement are picked at random once,
 * when a row view is inflated. A recycled row therefore keeps its tape while its other content is
 * rebound. Every item must be a Gallery, because getView casts each one.
 */
package com.melrinix.bref.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Bean;
import com.melrinix.bref.beans.Gallery;
import com.melrinix.bref.ui.BrefTextView;

import java.util.List;
import java.util.Random;

public class PhotoGalleryAdapter extends BrefListAdapter {
	
	/**
	 * Holds the same context the parent exposes through getContext.
	 */
	private Context mContext;
	/**
	 * Indexes 0, 1 and 2 match the left, middle and right placements chosen in
	 * setupScotchImageView.
	 */
	private final int[] scotchResourceId = new int[] { R.drawable.scotch_left,
            R.drawable.scotch_middle, R.drawable.scotch_right };
	
	private static class ViewHolder {
		BrefTextView titleView;
		BrefTextView counterView;
		ImageView scotchView;
		ImageView imageView;
	}

	public PhotoGalleryAdapter(Context context, List<? extends Bean> items) {
		super(context, items);		
		mContext = context;
	}

	public PhotoGalleryAdapter(Context context, List<? extends Bean> items, int customItemLayout) {
		super(context, items, customItemLayout);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		   
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(getItemLayout(), null);			
			holder = new ViewHolder();
			holder.titleView = (BrefTextView) convertView.findViewById(R.id.gallery_title);
			holder.counterView = (BrefTextView) convertView.findViewById(R.id.gallery_counter);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_thumb);
			// The tape is set up only here, on first inflation, so later binds do not reshuffle
			// it.
			holder.scotchView = setupScotchImageView((ImageView) convertView.findViewById(R.id.gallery_scotch));
			
			convertView.setTag(holder);
			
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		
		// The list's elements must be Gallery objects, or this cast throws.
		String imageThumbUrl = ((Gallery) getDatas().get(position)).getImageUrl();

		ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_image);
		imageTagFactory.setErrorImageId(R.drawable.stub_video);
		  
		ImageTag tag = imageTagFactory.build(imageThumbUrl);
		holder.imageView.setTag(tag);

		BrefApplication.getImageManager().getLoader().load(holder.imageView);
			
		holder.titleView.setText(((Gallery) getDatas().get(position)).getTitle());	
		// A gallery with 12 photos shows "(12)"; getPhotos must return a non-null list.
		holder.counterView.setText("("+((Gallery) getDatas().get(position)).getPhotos().size()+")");	

		return convertView;	
	}
	
	private ImageView setupScotchImageView(ImageView scotchImageView) {
		
		float density = getContext().getResources().getDisplayMetrics().density;
		
		// Choix du scotch au hasard
		int random = new Random().nextInt(3);		
		scotchImageView.setImageResource(scotchResourceId[random]);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (25*density), (int) (25*density));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		// Positionnement du scotch en position
		if(random == 0) {
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.gallery_thumb);
			params.setMargins((int) (-10*density), 0, 0, 0);
		} else if (random == 1) {
			params.setMargins((int) (45*density), 0, 0, 0);
		} else if (random == 2) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.gallery_thumb);
			params.setMargins(0, 0, (int) (-10*density), 0);
		} 
		
		scotchImageView.setLayoutParams(params);	        	     
		return scotchImageView;
	}
}
