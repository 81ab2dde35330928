/*
 * Counts the time since a start date kept by BrefPreferences and shows it as two-digit weeks,
 * days, hours, minutes and seconds. A Runnable posted to a Handler refreshes the display about
 * three times a second while the activity is resumed. Each refresh also picks a message from
 * BeanFactory's counter messages according to the elapsed seconds. Resetting goes through two
 * confirmation dialogs, then restarts the count, saves the new date and posts the elapsed seconds
 * to a server on a background thread. genereteShareMessage rebuilds the same breakdown from the
 * stored date as a French sentence.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrinix.bref.R;
import com.melrinix.bref.beans.CounterMessage;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.ui.actionbaritems.ActionBarShare;
import com.melrinix.bref.utility.BrefPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity to display the counter.
 * 
 */
public class Counter extends Activity {
	/**
	 * Start time in epoch milliseconds, loaded from preferences and replaced by resetCounter.
	 */
	private long mStartTime;

	private final Handler mHandler = new Handler();

	/**
	 * Reposts itself every 334 ms while running; onResume posts it, and onPause and onBackPressed
	 * remove it.
	 */
	private Runnable mUpdateTimeTask;

	private Context mContext = this;

	private TextView weekDecade;
	private TextView weekUnit;
	private TextView dayDecade;
	private TextView dayUnit;
	private TextView hourDecade;
	private TextView hourUnit;
	private TextView minuteDecade;
	private TextView minuteUnit;
	private TextView secondDecade;
	private TextView secondUnit;
	private BrefActionBar actionBar;
	private TextView message;

	/**
	 * Set in onCreate before the setup methods, which scale box and text sizes by it.
	 */
	private float density;

	private List<CounterMessage> messages = BeanFactory.getCounterMessages();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BrefPreferences.initializeCounterDate(mContext);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counter);
		density = getResources().getDisplayMetrics().density;
		actionBar = (BrefActionBar) findViewById(R.id.actionbar);
		// A stored value of -1 means no start date has been saved yet.
		mStartTime = BrefPreferences.loadCounterDate(this);

		/* No stored start date yet. */
		if (mStartTime == -1) {
			BrefPreferences.initializeCounterDate(mContext);
		}
		
		// Share item of type "counter" with no URL and no thumbnail.
		actionBar.setActionRightBarItem(new ActionBarShare(this, "counter", 
				null, null));
		/* Design counter boxes. */
		setupCounterImageView(R.id.dayCounter);
		setupCounterImageView(R.id.weekCounter);
		setupCounterImageView(R.id.hourCounter);
		setupCounterImageView(R.id.minuteCounter);
		setupCounterImageView(R.id.secondCounter);

		/* Two confirmation dialogs before resetting the counter. */
		Button resetButton = (Button) findViewById(R.id.counterButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final AlertDialog alertDialog1 = new AlertDialog.Builder(
						mContext).create();
				alertDialog1.setMessage("Etes-vous un menteur ?");
				alertDialog1.setButton("Oui",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog1.cancel();
							}
						});
				alertDialog1.setButton2("Non",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog1.dismiss();
								final AlertDialog alertDialog2 = new AlertDialog.Builder(
										mContext).create();
								alertDialog2.setMessage("En êtes-vous bien sûr ?");
								alertDialog2.setButton2("Non",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												alertDialog2.cancel();
											}
										});
								// The sound is prepared and played only after the reset is
								// confirmed, and released once it has played.
								alertDialog2.setButton("Oui",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Passes the old start time so resetCounter can work
												// out how long the count ran before replacing it.
												resetCounter(mStartTime);
												final MediaPlayer mp = MediaPlayer.create(mContext, R.raw.yes);
												mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
													public void onCompletion(MediaPlayer player) {
														player.release();
													}
												});
												mp.start();
											}
										});
								alertDialog2.show();
							}
						});
				alertDialog1.show();
			}
		});

		message = (BrefTextView) findViewById(R.id.counterMessage);
		/* Design counter. */
		weekDecade = setupCounterTextView(R.id.weekDecade);
		weekUnit = setupCounterTextView(R.id.weekUnit);
		dayDecade = setupCounterTextView(R.id.dayDecade);
		dayUnit = setupCounterTextView(R.id.dayUnit);
		hourDecade = setupCounterTextView(R.id.hourDecade);
		hourUnit = setupCounterTextView(R.id.hourUnit);
		minuteDecade = setupCounterTextView(R.id.minuteDecade);
		minuteUnit = setupCounterTextView(R.id.minuteUnit);
		secondDecade = setupCounterTextView(R.id.secondDecade);
		secondUnit = setupCounterTextView(R.id.secondUnit);

		mHandler.post(mUpdateTimeTask);

		/* UI update task, started in onResume. */
		mUpdateTimeTask = new Runnable() {
			public void run() {
				updateUI();
				mHandler.postDelayed(this, 334);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SmartAdFactory.showAd(this);
		mHandler.post(mUpdateTimeTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();
		mHandler.removeCallbacks(mUpdateTimeTask);
		finish();
		overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
	}

	/**
	 * UI update method.
	 */
	private void updateUI() {
		/* Give the center separator the height of the left one. */
		ImageView referenceSeparator = (ImageView) findViewById(R.id.leftDots);
		// The center dots take the measured height of the left dots on each refresh; getHeight
		// returns 0 until layout has run.
		RelativeLayout.LayoutParams lpRef = (RelativeLayout.LayoutParams) referenceSeparator
				.getLayoutParams();
		ImageView secondsSeparator = (ImageView) findViewById(R.id.centerDots);
		RelativeLayout.LayoutParams lpDots = (RelativeLayout.LayoutParams) secondsSeparator
				.getLayoutParams();
		lpDots.height = referenceSeparator.getHeight();
		secondsSeparator.setLayoutParams(lpDots);

		// Each unit is the remainder after the next larger unit. For example, 3,725,000 ms gives
		// 3725 s, so 5 seconds, 2 minutes, 1 hour, 0 days and 0 weeks.
		long millis = System.currentTimeMillis() - mStartTime;
		int seconds = (int) (millis / 1000) % 60;
		int minutes = (int) ((millis / 1000) / 60) % 60;
		int hours = (int) (((millis / 1000) / 60) / 60) % 24;
		int days = (int) ((((millis / 1000) / 60) / 60) / 24) % 7;
		// Weeks wrap at 52, so the displayed value runs from 0 to 51.
		int weeks = (int) (((((millis / 1000) / 60) / 60) / 24) / 7) % 52;

		// Each value is split into a tens digit and a units digit for two views; 37 minutes shows
		// "3" and "7".
		weekDecade.setText(String.format("%d", weeks / 10));
		weekUnit.setText(String.format("%d", weeks % 10));
		dayDecade.setText(String.format("%d", days / 10));
		dayUnit.setText(String.format("%d", days % 10));
		hourDecade.setText(String.format("%d", hours / 10));
		hourUnit.setText(String.format("%d", hours % 10));
		minuteDecade.setText(String.format("%d", minutes / 10));
		minuteUnit.setText(String.format("%d", minutes % 10));
		secondDecade.setText(String.format("%d", seconds / 10));
		secondUnit.setText(String.format("%d", seconds % 10));

		long timeInSeconds = (millis / 1000);
		int messageSize = messages.size();
		// Scans from the last message to the first and shows the first one whose timestamp, in
		// seconds, is strictly below the elapsed seconds. If none qualifies, the text is cleared.
		for (int i = messageSize - 1; i >= 0; i--) {
			if (messages.get(i).getTimestamp() < (timeInSeconds)) {
				message.setText(messages.get(i).getMessage());
				return;
			}
		}

		message.setText("");
	}

	/**
	 * Setup method for user defined counter boxes.
	 * 
	 * @param id
	 *            resource id
	 */
	private ImageView setupCounterImageView(int id) {
		ImageView imageView = (ImageView) findViewById(id);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		// Each box is square, with side (screen width − 60 dp) / 3; a 480 px wide screen at
		// density 1.5 gives (480 − 90) / 3 = 130 px.
		int height = (int) ((width - (20 * 3) * density) / 3.0f);
		RelativeLayout.LayoutParams viewLayout = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		viewLayout.height = height;
		viewLayout.width = height;
		imageView.setLayoutParams(viewLayout);
		return imageView;
	}

	/**
	 * Setup method for user defined counter numbers.
	 * 
	 * @param id
	 *            resource id
	 */
	private TextView setupCounterTextView(int id) {
		TextView textView = (TextView) findViewById(id);
		textView.setTextColor(Color.RED);
		textView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Digital.ttf"));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Density up to 1 uses 64 × density. Density up to 1.5 uses 64 × density on screens taller
		// than 800 px and 44 × density otherwise. Higher densities use 44 × density. For example,
		// density 1.5 on an 854 px screen gives 96.
		if (density <= 1.0f) {
			textView.setTextSize(64 * density);
		} else if (density <= 1.5) {
			if (metrics.heightPixels > 800) {
				textView.setTextSize(64 * density);
			} else {
				textView.setTextSize(44 * density);
			}
		} else {
			textView.setTextSize(44 * density);
		}
		int colors[] = { Color.WHITE, Color.RED };

		// Vertical gradient from white at the top to red at 15 dp; CLAMP keeps the rest of the
		// glyph red.
		Shader textShader = new LinearGradient(0, 0, 0, 15.0f * density,
				colors, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		textView.getPaint().setShader(textShader);
		// Dark glow of 4 dp, truncated to whole pixels, with no offset.
		textView.setShadowLayer((int) (4.0f * density), 0.0f, 0.0f,
				Color.parseColor("#FF000022"));
		return textView;
	}

	/**
	 * Reset the counter.
	 */
	private void resetCounter(final long millis) {
		// The in-memory start moves to now, so the next refresh already shows zero. Duration is in
		// whole seconds, e.g. an old start 90,500 ms ago gives 90.
		mStartTime = System.currentTimeMillis();
		final long duration = (mStartTime - millis) / 1000;
		Log.d("tag", "duration " + duration);
		Runnable r = new Runnable() {
			public void run() {
				/* Call preference update. */
				BrefPreferences.resetCounterDate(mContext, mStartTime);

				/* Sending values to server. */
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://mobile.sketch-app.example/api/timer_of_love/reset.json");
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					// The request's single form field, "value", carries the elapsed seconds.
					nameValuePairs.add(new BasicNameValuePair("value", String
							.valueOf(duration)));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					Log.d("tag", "response " + response.getStatusLine());

				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
				// Runs after the request whether it succeeded or threw one of the caught
				// exceptions.
				httpclient.getConnectionManager().shutdown();
			}
		};
		Thread mThread = new Thread(r);
		mThread.start();
	}

	/**
	 * Repeats updateUI's breakdown from the stored date. A unit gets "s" only when above 1, so 0
	 * and 1 stay singular, e.g. "Bref. Ca fait 0 semaine 2 jours 1 heure 0 minute 5 secondes".
	 */
	public static String genereteShareMessage(Context c) {
		String retour = "";
		long mStartTime = BrefPreferences.loadCounterDate(c);

		long millis = System.currentTimeMillis() - mStartTime;
		int seconds = (int) (millis / 1000) % 60;
		int minutes = (int) ((millis / 1000) / 60) % 60;
		int hours = (int) (((millis / 1000) / 60) / 60) % 24;
		int days = (int) ((((millis / 1000) / 60) / 60) / 24) % 7;
		int weeks = (int) (((((millis / 1000) / 60) / 60) / 24) / 7) % 52;

		retour = "Bref. Ca fait " + weeks + " semaine";
		if (weeks > 1) {
			retour += "s";
		}
		retour += " " + days + " jour";
		if (days > 1) {
			retour += "s";
		}
		retour += " " + hours + " heure";
		if (hours > 1) {
			retour += "s";
		}
		retour += " " + minutes + " minute";
		if (minutes > 1) {
			retour += "s";
		}
		retour += " " + seconds + " seconde";
		if (seconds > 1) {
			retour += "s";
		}

		return retour;
	}
}
