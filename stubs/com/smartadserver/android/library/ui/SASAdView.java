/*
 * Stand-in for the SmartAdServer SDK: an ad view with no ad server to ask, so every load fails
 * and no ad is ever shown.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends View {

	public SASAdView(Context context) {
		super(context);
	}

	/**
	 * No ad is ever loading, so the loader view is never shown.
	 */
	public void setLoaderView(View loaderView) {
	}

	/**
	 * Reports the failure to the handler on the main thread, as a real load finding no ad would.
	 */
	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
			final AdResponseHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.adLoadingFailed(new Exception("No ad server to deliver an ad"));
			}
		});
	}

	/**
	 * Nothing was loaded, so nothing is left to release.
	 */
	public void onDestroy() {
	}

	public interface AdResponseHandler {

		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception exception);
	}
}
