/*
 * Lists the galleries returned by BeanFactory.getGalleries() in the shared list screen, each row
 * laid out by galleries_item. A tap sends the gallery at that position to the detail screen, so
 * the adapter and the click handler must read the same list in the same order.
 */
package com.melrinix.bref.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.BrefListAdapter;
import com.melrinix.bref.adapters.PhotoGalleryAdapter;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

public class PhotoGallery extends AbstractBrefListActivity {
	
	@Override
	public String getActivityTitle() {
		return "Photos";
	}
	
	@Override
	public AdapterView.OnItemClickListener getOnClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//désactive la disparition smart ad du prochain activity
				SmartAdFactory.disableSmartAd();
				
				//ouverture de l'activité de détail
				Intent intent = new Intent("com.melrinix.bref.PHOTOGALLERY_DETAIL");
				intent.putExtra("com.melrinix.bref.gallery", BeanFactory.getGalleries().get(position));
				startActivity(intent);
			}
		};
	}

	@Override
	public BrefListAdapter getAdapter() {
		return new PhotoGalleryAdapter(this, BeanFactory.getGalleries(),
				R.layout.galleries_item);
	}

	@Override
	public void updateCounterPreferences() {
		int pictures = BeanFactory.countPictures();
		// Stores the picture count under "bubblePictures" through PreferenceUpdaterTask.
		PreferenceUpdaterTask task = new PreferenceUpdaterTask(this, "bubblePictures", pictures);
		task.execute();
	}
}
