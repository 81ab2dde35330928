/*
 * An action-bar item that, when clicked, turns off the smart ad and then starts the activity
 * described by the intent given at construction, using the stored context.
 */
package com.melrinix.bref.ui.actionbaritems;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melrinix.bref.R;
import com.melrinix.bref.factory.SmartAdFactory;

public class ActionBarComment implements ActionBarItem {

	private Context mContext;

	private Intent intent;
	
	public ActionBarComment(Context context, Intent i) {
		mContext = context;
		intent = i;
	}
	
	public int getIconResource() {
		return R.drawable.button_action_comment;
	}

	/**
	 * A new listener is built on each call, and ads are always disabled before the activity is
	 * started.
	 */
	public View.OnClickListener getOnClickAction() {
		return new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Stop smart ad display
				SmartAdFactory.disableSmartAd();
				
				mContext.startActivity(intent);
			}
		};
	}

}
