/*
 * Shows one HTML page in a WebView. The address comes from the intent extra keyed by URL, which
 * HomeScreen fills with a raw-resource path. Back leaves with a slide-down transition.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melrinix.bref.R;

public class LegalViewer extends Activity {

	public static final String URL = "com.melrinix.LegalViewer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.legals);

		// get params form extra
		Bundle extras = getIntent().getExtras();
		String url = (String) extras.get(URL);

		WebView webView = (WebView) findViewById(R.id.webView);
		// Clears the WebView's own color so the bg drawable shows behind the page.
		webView.setBackgroundColor(0);
		webView.setBackgroundResource(R.drawable.bg);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
	}
}
