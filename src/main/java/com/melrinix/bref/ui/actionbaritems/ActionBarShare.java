/*
 * An action-bar item that, on click, disables the smart ad and starts whatever activity handles
 * the "com.melrinix.bref.SHARE" action. It passes the message, URL, type and thumbnail URL as
 * extras, and the URL and thumbnail can be changed after construction through setters.
 */
package com.melrinix.bref.ui.actionbaritems;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melrinix.bref.R;
import com.melrinix.bref.factory.SmartAdFactory;

public class ActionBarShare implements ActionBarItem {
	
	private Activity activity;
	
	private String type;
	
	private String message;
	
	private String url;	
	
	private String thumbUrl;
	
	/**
	 * The parameter order is url before message, and this form leaves the thumbnail URL null.
	 */
	public ActionBarShare(Activity activity, String type, String url, String message) {
		this(activity, type, url, null, message);		
	}

	public ActionBarShare(Activity activity, String type, String url, String thumbUrl, String message) {
		this.activity = activity;
		this.message = message;
		this.type = type;
		this.url = url; 
		
		setThumbUrl(thumbUrl);
	}
	
	public int getIconResource() {
		return R.drawable.button_action_share;
	}

	/**
	 * The listener reads the fields when it is clicked, not when it is built, so setUrl or
	 * setThumbUrl calls made afterwards still reach the extras.
	 */
	public View.OnClickListener getOnClickAction() {
		return new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Stop smart ad display
				SmartAdFactory.disableSmartAd();
				
				Intent i = new Intent("com.melrinix.bref.SHARE");
				i.putExtra("com.melrinix.bref.ShareMessage", message);
				i.putExtra("com.melrinix.bref.ShareUrl", url);
				i.putExtra("com.melrinix.bref.ShareType", type);
				i.putExtra("com.melrinix.bref.ShareThumb", thumbUrl);
				activity.startActivity(i);
			}
			
		};
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

}
