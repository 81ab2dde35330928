/*
 * Lists the contacts held by BeanFactory in the shared list screen. A tap disables the ad and
 * opens the contact detail screen with the contact at the tapped position. The contact count is
 * stored under "bubbleContacts" by a background task.
 */
package com.melrinix.bref.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melrinix.bref.adapters.BrefListAdapter;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

public class Repertoire extends AbstractBrefListActivity{

	@Override
	public AdapterView.OnItemClickListener getOnClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent contactDetail = new Intent("com.melrinix.bref.ADDRESSBOOK_DETAIL");
				// The position indexes BeanFactory.getContacts() directly, so it matches only
				// while the adapter is built from that same list in the same order.
				contactDetail.putExtra("com.melrinix.bref.contact", BeanFactory.getContacts().get(position));
				
				//disable the ad
				SmartAdFactory.disableSmartAd();
				
				startActivity(contactDetail);
				return;
			}
		};
	}

	@Override
	public String getActivityTitle() {
		return "Répertoire";
	}

	@Override
	public BrefListAdapter getAdapter() {
		return new BrefListAdapter(this, BeanFactory.getContacts());
	}
	
	@Override
	public void updateCounterPreferences(){
		int countContacts = BeanFactory.countContacts();
		PreferenceUpdaterTask task = new PreferenceUpdaterTask(this, "bubbleContacts", countContacts);
		task.execute();
	}
}
