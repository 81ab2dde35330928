/*
 * Starts the JSON download and a C2DM registration, then checks every 2.5 s whether the download
 * has finished. It opens the home screen as soon as the download is done. On the fifth check,
 * about 12.5 s in, it opens the home screen anyway if JSON data was stored before; otherwise it
 * shows a blocking dialog whose button returns to the device home screen. Back stops any further
 * launch, and pausing cancels the pending check and finishes the activity.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melrinix.bref.R;
import com.melrinix.bref.utility.BrefPreferences;
import com.melrinix.bref.utility.JsonDownloaderTask;

public class SplashScreen extends Activity {

	private Context mContext = this;
	private Handler mHandler;
	private int loopCounter = 0;
	/**
	 * Cleared by back, so a check that still runs does nothing.
	 */
	private boolean launchApplication = true;

	private JsonDownloaderTask downloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
	    // Started before the layout so the download overlaps the 2.5 s wait.
	    downloader = new JsonDownloaderTask(mContext);
        downloader.execute("http://mobile.broadcaster.example/bref.json");
	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

	    Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
	    // Service intents must be explicit from Android 5.0 on: C2DM lives in Google's services.
	    registrationIntent.setPackage("com.google.android.gsf");
	    // The app extra is a broadcast PendingIntent for this package, sent along with the sender
	    // id.
	    registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
	    registrationIntent.putExtra("sender", "sender@developer.example");
	    mContext.startService(registrationIntent);

		mHandler = new Handler();
		mHandler.postDelayed(launchHomeActivity, 2500L);
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    launchApplication = false;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Finishing on pause means the splash screen is never returned to, so the pending check
	    // is dropped with it.
	    mHandler.removeCallbacks(launchHomeActivity);
	    finish();
	}

	private Runnable launchHomeActivity = new Runnable() {
	    public void run() {
	        if(launchApplication){
	        	Boolean isDownloadFinished = downloader.isFinished();
	        	if(isDownloadFinished) {
	        	    startHomescreenActivity();
	        	}else if(loopCounter >= 4) {
	        	    // Data not found
	        	    if(BrefPreferences.isJsonDataInitialized(mContext)) {
	        	        startHomescreenActivity();
	        	    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        // Not cancelable, so the Quitter button is the only way out.
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Connecte-toi à Internet pour bien utiliser mon téléphone");
                        alertDialog.setButton("Quitter", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                // Going to the launcher pauses this activity, and onPause then
                                // finishes it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        alertDialog.show();
	        	    }
	        	} else {
	        	    // Checks with loopCounter 0 to 3 come here and reschedule, so the fifth check,
	        	    // at 12.5 s, takes the fallback.
	        	    loopCounter++;
	                mHandler.postDelayed(launchHomeActivity, 2500L);
	        	}
	        }
	    }
	};
	
	private void startHomescreenActivity() {
	    Intent intent = new Intent("com.melrinix.bref.HOMESCREEN");
        mContext.startActivity(intent);
	}
    
}
