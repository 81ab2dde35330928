/*
 * The grid adapter reads the outer photos list by position, so it and the list passed to its
 * constructor must stay the same. Each cell's thumbnail is loaded through the application's image
 * manager from a tag on the view: a stub image shows while loading and another on error. The ad is
 * hidden before opening the player and before going back, and shown again in onResume.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.adapters.BrefListAdapter;
import com.melrinix.bref.beans.Bean;
import com.melrinix.bref.beans.Gallery;
import com.melrinix.bref.beans.Photo;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;

import java.util.List;

/**
 * Shows the thumbnails of the Gallery passed in the intent extra "com.melrinix.bref.gallery" as a
 * grid. Tapping a thumbnail opens the photo player.
 */
public class PhotoGalleryDetail extends Activity {
	/**
	 * Kept so the inner adapter can build image tags with this activity as context.
	 */
	private Context mContext;
	
	private Gallery current;
	/**
	 * Read by PhotoAdapter.getView by position, so positions in the grid and in this list match.
	 */
	private List<Photo> photos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleries_detail);
		
		mContext = this;
		
		current = (Gallery) getIntent().getExtras().get("com.melrinix.bref.gallery");
		photos = current.getPhotos();
		
		BrefActionBar actionBar = (BrefActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(current.getTitle());

		GridView grid = (GridView) findViewById(R.id.galleryGrid);
		grid.setAdapter(new PhotoAdapter(this, photos));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	Intent intent = new Intent("com.melrinix.bref.PHOTOGALLERY_PLAYER");
            	// The whole gallery is passed, and "selected" carries the tapped index within its
            	// photos.
            	intent.putExtra("com.melrinix.bref.gallery", current);
            	intent.putExtra("selected", position);
            	
            	//désactive la disparition smart ad du prochain activity
				SmartAdFactory.disableSmartAd();
            	
            	startActivity(intent);
            }
        });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//desactive la disparition de la smart ad du prochain activity
		SmartAdFactory.disableSmartAd();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//permet de faire disparaitre la smart ad ici
		SmartAdFactory.showAd(this);
	}

	class PhotoAdapter extends BrefListAdapter {
		public PhotoAdapter(Context cont, List<? extends Bean> beans) {
			super(cont, beans);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Padding and bounds are set only on new views; recycled views keep them.
			if (convertView == null) {
				imageView = new ImageView(getContext());
				imageView.setAdjustViewBounds(true);
				imageView.setPadding(3, 6, 3, 6);
	        } 
			else {
				imageView = (ImageView) convertView;
			}
			
			String url = photos.get(position).getThumbUrl();
			// A new factory per call; the tag carries the thumbnail URL and both stub images to
			// the loader.
			ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_image);
			imageTagFactory.setErrorImageId(R.drawable.stub_video);
	        ImageTag tag = imageTagFactory.build(url);
			imageView.setTag(tag);
			// The loader reads the tag set just above, so setTag must come first.
			BrefApplication.getImageManager().getLoader().load(imageView);
			
			return imageView;
		}

		class ViewHolder {
	        ImageView imageView;
	    }
	}
}
