package com.melrinix.bref.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.MessageAdapter;
import com.melrinix.bref.beans.Contact;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;

public class MessageDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);

		// get received bean from intent
		Bundle extras = getIntent().getExtras();
		// Needs the Contact extra under this key, as the Message list puts it.
		Contact current = (Contact) extras.get("com.melrinix.bref.contact");

		// update actionbar title with the contact firstname
		BrefActionBar actionbar = (BrefActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(current.getFirstname());

		// put all the messages received from a person in the message_list ( ListView )
		MessageAdapter adapter = new MessageAdapter(this, current);
		ListView list = (ListView) findViewById(R.id.message_list);
		// Lists every message of this contact.
		list.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with disableSmartAd in onBackPressed, so the ad is shown only while this screen
		// is active.
		SmartAdFactory.showAd(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();
	}
}
