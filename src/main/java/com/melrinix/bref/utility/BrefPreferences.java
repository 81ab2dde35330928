/*
 * Static helpers that read and write app state in three private SharedPreferences files: one
 * holding a single downloaded JSON string, one holding counter and smart-ad timestamps plus
 * Facebook session fields, and one holding integer bubble counters. Every method opens its file
 * anew from the given context. Each save and delete commits synchronously and returns the result
 * of commit. When a key is absent, loads return fixed defaults: "ERROR" for the JSON, -1 for
 * timestamps, null for Facebook strings and 0 for counters.
 */
package com.melrinix.bref.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class BrefPreferences {
	
	/**
	 * Keys in the bubble counter file; getBubbleCounter and saveBubbleCounter accept any string,
	 * and these are only the named ones.
	 */
	public static final String BUBBLE_PICTURES = "bubblePictures";
	public static final String BUBBLE_MUSICS = "bubbleMusics";
	public static final String BUBBLE_VIDEOS = "bubbleVideos";
	public static final String BUBBLE_SOUNDBOX = "bubbleSoundBox";
	public static final String BUBBLE_MESSAGES = "bubbleMessages";
	public static final String BUBBLE_CONTACTS = "bubbleContacts";
	public static final String BUBBLE_TODOS = "bubbleTodos";
	public static final String BUBBLE_CATALOG = "bubbleCatalog";
	
	// Content preferences
	private static final String SHARED_PREFERENCE_ID = "BrefPreferences";
	/**
	 * Keys inside the "BrefPreferences" file, which is separate from both the JSON file and the
	 * bubble file.
	 */
	private static final String COUNTER_DATE = "counterDate";
	private static final String COUNTER_TIMESTAMP = "counterTimeStamp";	
	private static final String SMARTAD_TIMESTAMP = "smartAdTimeStamp";
	private static final String FACEBOOK_TOKEN = "facebookToken";
	private static final String FACEBOOK_TOKEN_EXPIRE = "facebookTokenExpire";
	private static final String FACEBOOK_USERNAME = "facebookUsername";
	private static final String FACEBOOK_USERUID = "facebookUserUID";
	
	// Json Data
	private static final String SHARED_JSON_ID = "BrefJson";
	/**
	 * The only key in the "BrefJson" file, and the key whose presence isJsonDataInitialized
	 * checks.
	 */
	private static final String JSON_DATA = "jsonData";
	
	// Bubble counter
	private static final String SHARED_BUBBLE_ID = "BrefBubbleCounter";	
	
	/**
	 * True once saveJsonData has stored any value, even an empty string, so this says nothing
	 * about whether the stored text parses.
	 */
	public static boolean isJsonDataInitialized(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_JSON_ID, Context.MODE_PRIVATE);

		return settings.contains(JSON_DATA);
	}
	
	/**
	 * Returns the literal string "ERROR" when no JSON has been saved, and that sentinel is not
	 * valid JSON, so callers can tell the two cases apart with isJsonDataInitialized.
	 */
	public static String loadJsonData(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_JSON_ID, Context.MODE_PRIVATE);

		return settings.getString(JSON_DATA, "ERROR");
	}
	
	/**
	 * commit writes synchronously and blocks the calling thread until storage is written,
	 * returning false if the write fails.
	 */
	public static boolean saveJsonData(Context mContext, String json) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_JSON_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(JSON_DATA, json);

		return editor.commit();
	}
	
	/**
	 * Sets the counter start to the current time only when no start is stored, so later calls keep
	 * the first date: a first call stores now in milliseconds, and every repeat does nothing.
	 */
	public static void initializeCounterDate(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		if (!settings.contains(COUNTER_DATE)) {
			resetCounterDate(mContext, System.currentTimeMillis());
		}		
	}
	
	/**
	 * Returns the milliseconds value last written by resetCounterDate, or -1 when no start has
	 * ever been stored.
	 */
	public static long loadCounterDate(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getLong(COUNTER_DATE, -1);
	}

	/**
	 * Overwrites the start unconditionally, unlike initializeCounterDate, which passes
	 * System.currentTimeMillis() here.
	 */
	public static boolean resetCounterDate(Context mContext, long newStartTime) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putLong(COUNTER_DATE, newStartTime);		
		
		return editor.commit();
	}
	
	/**
	 * A result of -1 means no timestamp has been saved; any other value is returned exactly as
	 * stored.
	 */
	public static long loadLastTimeStamp(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getLong(COUNTER_TIMESTAMP, -1);
	}
	
	public static boolean saveLastTimeStamp(Context mContext, long timeStamp) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putLong(COUNTER_TIMESTAMP, timeStamp);		
		
		return editor.commit();
	}
	
	/**
	 * A result of -1 means no smart-ad time has been saved yet.
	 */
	public static long loadLastSmartAdDisplay(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getLong(SMARTAD_TIMESTAMP, -1);		
	}

	public static boolean saveLastSmartAdDisplay(Context mContext, long timestamp) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(SMARTAD_TIMESTAMP, timestamp);				
		
		return editor.commit();
	}
	
	/**
	 * Returns null when no token is stored, including after deleteFacebookToken.
	 */
	public static String loadFacebookToken(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getString(FACEBOOK_TOKEN, null);		
	}

	/**
	 * Removes only the token: the expiry has its own delete, and the username and UID stay in
	 * place.
	 */
	public static boolean deleteFacebookToken(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.remove(FACEBOOK_TOKEN);				
		
		return editor.commit();
	}
		
	
	/**
	 * Passing null has the same effect as deleteFacebookToken, because putString with a null value
	 * removes the key.
	 */
	public static boolean saveFacebookToken(Context mContext, String token) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FACEBOOK_TOKEN, token);				
		
		return editor.commit();
	}
	
	/**
	 * The expiry is kept as a string rather than a long, so any parsing is left to the caller.
	 */
	public static String loadFacebookExpire(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getString(FACEBOOK_TOKEN_EXPIRE, null);		
	}

	public static boolean saveFacebookExpire(Context mContext, String expire) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FACEBOOK_TOKEN_EXPIRE, expire);				
		
		return editor.commit();
	}
	
	public static boolean deleteFacebookExpire(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.remove(FACEBOOK_TOKEN_EXPIRE);				
		
		return editor.commit();
	}
	
	public static String loadFacebookUsername(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getString(FACEBOOK_USERNAME, null);						
	}

	public static boolean saveFacebookUsername(Context mContext, String username) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FACEBOOK_USERNAME, username);				
		
		return editor.commit();
	}

	public static String loadFacebookUserUid(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		return settings.getString(FACEBOOK_USERUID, null);						
	}

	public static boolean saveFacebookUserUid(Context mContext, String userUid) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_PREFERENCE_ID, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FACEBOOK_USERUID, userUid);				
		
		return editor.commit();
	}
	

	/**
	 * Unknown or never-saved keys read as 0.
	 */
	public static int getBubbleCounter(Context mContext, String bubbleId) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_BUBBLE_ID, Context.MODE_PRIVATE);
		
		return settings.getInt(bubbleId, 0);
	}
	
	/**
	 * Writes on the calling thread through commit; PreferenceUpdaterTask calls this from a
	 * background thread instead.
	 */
	public static boolean saveBubbleCounter(Context mContext, String bubbleId, int bubbles) {
		SharedPreferences settings = mContext.getSharedPreferences(
				SHARED_BUBBLE_ID, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt(bubbleId, bubbles);
		
		return editor.commit();		
	}
	
}
