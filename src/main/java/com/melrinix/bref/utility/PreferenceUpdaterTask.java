/*
 * A one-shot background task that stores a single bubble counter value through
 * BrefPreferences.saveBubbleCounter, so the synchronous commit runs off the calling thread; the
 * result of the commit is discarded.
 */
package com.melrinix.bref.utility;

import android.content.Context;
import android.os.AsyncTask;

public class PreferenceUpdaterTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	
	private String preferenceKey;
	private int preferenceValue;
	
	public PreferenceUpdaterTask(Context context, String preferenceKey,
			int preferenceValue) {
		mContext = context;
		this.preferenceKey = preferenceKey;
		this.preferenceValue = preferenceValue;		
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		BrefPreferences.saveBubbleCounter(mContext, preferenceKey, preferenceValue);
		
		return null;
	}
	
}
