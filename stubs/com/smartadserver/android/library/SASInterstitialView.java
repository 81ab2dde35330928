/*
 * Stand-in for the SmartAdServer SDK: the full-screen ad view, which like every SASAdView here
 * never shows an ad.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

	public SASInterstitialView(Context context) {
		super(context);
	}
}
