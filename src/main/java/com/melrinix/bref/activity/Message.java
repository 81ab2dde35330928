/*
 * Fills the list screen's hooks from BeanFactory's message contacts. Tapping a row opens the
 * detail screen with that Contact as an extra, and the counter update stores the current message
 * count for the home screen's bubble.
 */
package com.melrinix.bref.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melrinix.bref.adapters.BrefListAdapter;
import com.melrinix.bref.beans.Contact;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

public class Message extends AbstractBrefListActivity {

	@Override
	public String getActivityTitle() {
		return "Messages";
	}

	@Override
	public OnItemClickListener getOnClickListener() {
		return new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent messageDetail = new Intent("com.melrinix.bref.MESSAGE_DETAIL");
				// The position indexes the same list the adapter was built from, so the tapped
				// row's Contact is the one sent.
				Contact current = BeanFactory.getMessageContacts().get(position);
				messageDetail.putExtra("com.melrinix.bref.contact", current);

				SmartAdFactory.disableSmartAd();
				startActivity(messageDetail);
			}
		};
	}

	@Override
	public BrefListAdapter getAdapter() {
		return new BrefListAdapter(this, BeanFactory.getMessageContacts());
	}

	@Override
	public void updateCounterPreferences() {
		// Saved under the key HomeScreen reads, so its messages bubble drops to 0 until the count
		// grows again.
		int newValue = BeanFactory.countMessages();
		PreferenceUpdaterTask task = new PreferenceUpdaterTask(this, "bubbleMessages", newValue);
		task.execute();
	}
}
