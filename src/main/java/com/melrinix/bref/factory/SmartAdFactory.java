/*
 * Shows a full-screen interstitial ad at most once an hour and keeps the time of the last attempt
 * in BrefPreferences. showAd checks the elapsed time and the smartAdStatus flag, builds a black
 * interstitial with a rotating loader, starts loading and records the time. The flag is set back
 * to true at the end of every showAd call, so disableSmartAd suppresses only the next call.
 */
package com.melrinix.bref.factory;

import android.content.Context;
import android.graphics.Color;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;
import com.melrinix.bref.utility.BrefPreferences;

public class SmartAdFactory {

	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private static final int DELAY_BETWEEN_ADS = 1000 * 60 * 60 * 1;
	/**
	 * Shared across calls; each qualifying showAd replaces it, and the failure callback destroys
	 * whichever view it holds at that moment.
	 */
	private static SASInterstitialView mInterstitialView;
	public static boolean smartAdStatus = true;
	
	public static void showAd( final Context context ) {

		// The stored value is the time the last ad load was started; delta is the time elapsed
		// since then.
		final long lastAdTimestamp = BrefPreferences.loadLastSmartAdDisplay(context);
		final long timestamp = System.currentTimeMillis();

		final long delta = timestamp - lastAdTimestamp;

		// Both conditions must hold; a last attempt 59 minutes ago gives a delta of 3,540,000, so
		// no ad loads.
		if (smartAdStatus && delta > DELAY_BETWEEN_ADS) {

			mInterstitialView = new SASInterstitialView(context);
			SASRotatingImageLoader rotatingImageLoader = new SASRotatingImageLoader(context);
			rotatingImageLoader.setBackgroundColor(Color.parseColor("#000000"));
			mInterstitialView.setLoaderView( rotatingImageLoader );
			mInterstitialView.setBackgroundColor(Color.parseColor("#000000"));

			// Load the interstitial; the view is destroyed if loading fails.
			mInterstitialView.loadAd(34921, "239806", 13201, true, "",
					new SASAdView.AdResponseHandler() {

						@Override
						public void adLoadingFailed(Exception paramException) {
							mInterstitialView.onDestroy();
						}

						@Override
						public void adLoadingCompleted(
								SASAdElement paramSASAdElement) {
						}
					});

			BrefPreferences.saveLastSmartAdDisplay( context, timestamp);
		}
		smartAdStatus = true;
	}
	
	
	public static void enableSmartAd(){
		smartAdStatus = true;
	}
	
	public static void disableSmartAd(){
		smartAdStatus = false;
	}
}
