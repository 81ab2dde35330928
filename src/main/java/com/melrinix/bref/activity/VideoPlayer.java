/*
 * Plays a video from the URL of an Episode extra, or from a plain "url" string extra, in a
 * VideoView with a MediaController attached. The lifecycle callbacks pause playback and start it
 * again, and they save and restore the position under the "Position" key. Each resume disables and
 * then shows a SmartAdFactory ad. Both completion and back disable the ad and finish the activity.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melrinix.bref.R;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.factory.SmartAdFactory;

public class VideoPlayer extends Activity {

	private VideoView mPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        
        // The launching intent must carry extras, because getExtras is used without a null check.
        // When both keys are present, the episode key wins.
        Bundle extras = getIntent().getExtras();
        String videoUrl;
        
        if (extras.containsKey("com.melrinix.bref.episode")) {
        	Episode current = (Episode) extras.get("com.melrinix.bref.episode");
        	videoUrl = current.getVideoUrl();
        } else {
        	videoUrl = (String) extras.get("url");
        }
        
        mPreview = (VideoView) findViewById(R.id.videoview);
        mPreview.setKeepScreenOn(true);
        mPreview.setVideoURI(Uri.parse(videoUrl));
                
        MediaController mediacontroller = new MediaController(this);
		mediacontroller.setAnchorView(mPreview);
		mPreview.setMediaController(mediacontroller);
		
		if(mPreview.canSeekForward())
			mPreview.seekTo(mPreview.getDuration()/2);
		
		// When the video ends, the ad is disabled before the activity finishes, the same order
		// that onBackPressed uses.
		mPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				SmartAdFactory.disableSmartAd();
				finish();
			}
		});

        mPreview.start();
    }
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    // The value is the playback position in milliseconds, as returned by
	    // VideoView.getCurrentPosition.
	    savedInstanceState.putInt("Position", mPreview.getCurrentPosition());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    int position = savedInstanceState.getInt("Position");
	    // The saved position is applied to the view here, and onResume later calls start from
	    // there.
	    mPreview.seekTo(position);
	}
    
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	SmartAdFactory.disableSmartAd();
    	mPreview.stopPlayback();
    	finish();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	mPreview.pause();
    }	
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	mPreview.pause();
    	mPreview = null;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	SmartAdFactory.disableSmartAd();
    	SmartAdFactory.showAd(this);
    	// Playback paused in onPause starts again here, after the ad has been reset and shown.
    	mPreview.start();
    }
}
