/*
 * Fills a contact sheet from the Contact extra: the avatar loads in the background and the full
 * name joins the first and last names. Each optional field (phone, address, email, Facebook,
 * Twitter, notes) drops its table row when empty; otherwise its text is set. Phone, email,
 * Facebook and Twitter also get a click that opens another app through an intent. A phone tap
 * first asks in a dialog whether to call or text. Ads are shown on resume and disabled on back or
 * before a call or SMS.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Contact;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefTextView;

/**
 * Shows one Contact passed under "com.melrinix.bref.contact". The table row of each optional field is
 * removed when that field is absent.
 */
public class RepertoireDetail extends Activity {

	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repertoire_contact);
		//get the Contact bean
		Bundle bun = getIntent().getExtras();
		// The contact must be present under this key; the later getters are called on it without a
		// null check.
		final Contact current = (Contact) bun.get("com.melrinix.bref.contact");

		//remove the rows that are not used
		TableLayout layout = (TableLayout)findViewById(R.id.contact_layout);
		ImageView image = (ImageView)findViewById(R.id.contact_avatar);
		
		ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_image);
		imageTagFactory.setErrorImageId(R.drawable.stub_video);
		// The placeholder and error images match those of the photo gallery.
		ImageTag tag = imageTagFactory.build(current.getPictureUrl());
		image.setTag(tag);
		BrefApplication.getImageManager().getLoader().load(image);
		
		//get the contact full name
		BrefTextView names = (BrefTextView) findViewById(R.id.contact_names);		
		String userName = current.getFirstname();
		// Missing last names may arrive as the text "null", so both forms are skipped: first name
		// "X" with last name "null" shows just "X".
		if(current.getLastname() != null && !current.getLastname().equals("null")){
			userName += " " + current.getLastname();
		}		
		names.setText(userName);
		// A final copy so the phone dialog's anonymous listener can use it as its title.
		final String username = userName;
		
		//get the phone number
		final String phone = current.getPhoneNumber();
		// The row goes when the phone is the text "null" or empty. A real null is not handled
		// here, so the Contact must give a string.
		if("null".equals(phone) || phone.length() == 0){
			TableRow phoneRow = (TableRow)findViewById(R.id.phone_row);
			layout.removeView(phoneRow);
		}
		else{
			BrefTextView phoneView = (BrefTextView)findViewById(R.id.contact_phone);
			phoneView.setText(phone);
			phoneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//compose the call or message dialog box;
					LinearLayout l = new LinearLayout(mContext);
					l.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(username);
					
					TextView text = new TextView(mContext);
					text.setTextSize(18);
					//padding in pixels
					int padding = (int) (10 * getResources().getDisplayMetrics().density);
					text.setPadding(padding,padding, padding, padding);
					text.setText("Voulez-vous appeler ou envoyer un message à ce contact ?");
					text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					l.addView(text);					
				
					
					ListView lV = new ListView(mContext);
					String[] items = new String[2];
					items[0] = "Appeler";
					items[1] = "Envoyer un SMS";
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, android.R.id.text1, items);
					lV.setAdapter(adapter);
									
					lV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> listview,	View root, 
								int position,long id) {
							SmartAdFactory.disableSmartAd();
							
							//calling intent
							Intent intent = null;
							// Item 0 opens the dialer with the number filled in, without placing
							// the call. Item 1 opens a messaging screen addressed to the number
							// through the mms-sms type and the "address" extra.
							if(position == 0){
								intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
							}
							else{
								intent = new Intent(android.content.Intent.ACTION_VIEW);
								intent.putExtra("address", phone);
								intent.setType("vnd.android-dir/mms-sms");
							}
							startActivity(intent);
						}
					});
					// The list fills the dialog's width and sits below the question text in the
					// vertical layout.
					lV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 	ViewGroup.LayoutParams.WRAP_CONTENT));
					l.addView(lV);
									
					builder.setView(l);
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}

		//get the address - optional	
		String address = current.getAddress();
		if("null".equals(address) || address.length() == 0){
			TableRow addressRow = (TableRow)findViewById(R.id.address_row);
			layout.removeView(addressRow);		
		}
		else{
			BrefTextView addressView = (BrefTextView)findViewById(R.id.contact_address);
			addressView.setText(address);
		}

		//get the email - optional			
		final String email = current.getEmail();
		// Only the text "null" removes this row; an empty email keeps it and shows blank text.
		if("null".equals(email)){
			TableRow emailRow = (TableRow)findViewById(R.id.email_row);
			layout.removeView(emailRow);
		}
		else{
			BrefTextView emailView = (BrefTextView)findViewById(R.id.contact_email);
			emailView.setText(email);
			emailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_SEND);
					// The rfc822 type targets mail apps, and the chooser titled "Select email
					// application." is always shown instead of a default app.
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
					startActivity(Intent.createChooser(i, "Select email application."));
				}
			});
		}

		final String facebookAccount = current.getFacebook();
		//get the facebook - optional			
		if("null".equals(facebookAccount) || facebookAccount.length() == 0){
			TableRow facebookRow = (TableRow)findViewById(R.id.facebook_row);
			layout.removeView(facebookRow);
		}
		else{
			BrefTextView facebookView = (BrefTextView)findViewById(R.id.contact_facebook);
			facebookView.setText(facebookAccount);
			facebookView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String facebookBaseUrl = "http://m.facebook.com/";
					Intent i= new Intent(Intent.ACTION_VIEW);
					// The profile address is the base URL followed by the account text as stored,
					// so that text must be a path, not a full URL.
					i.setData(Uri.parse(facebookBaseUrl + facebookAccount));
					startActivity(i);
				}
			});
		}

		//get the twitter - optional			
		final String twitterUsername = current.getTwitter();
		if("null".equals(twitterUsername) || twitterUsername.length() == 0){
			TableRow twitterRow = (TableRow)findViewById(R.id.twitter_row);
			layout.removeView(twitterRow);
		}
		else{
			BrefTextView twitterView = (BrefTextView)findViewById(R.id.contact_twitter);
			twitterView.setText(twitterUsername);
			twitterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String twitterBaseUrl = "https://mobile.twitter.com/";
					Intent i= new Intent(Intent.ACTION_VIEW);
					// As with Facebook, the stored Twitter name is appended to the base URL and
					// opened in whatever app handles the link.
					i.setData(Uri.parse(twitterBaseUrl + twitterUsername));
					startActivity(i);
				}
			});
		}

		//get the notes - optional
		String notes = current.getNotes();
		// Notes are text only, so a present value gets no click.
		if("null".equals(notes) || notes.length() == 0){
			TableRow notesRow = (TableRow)findViewById(R.id.notes_row);
			layout.removeView(notesRow);
		}
		else{
			BrefTextView notesView = (BrefTextView)findViewById(R.id.contact_notes);
			notesView.setText(notes);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		SmartAdFactory.showAd(this);
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after the superclass handles back, which normally finishes the activity.
		SmartAdFactory.disableSmartAd();		
	}
}
