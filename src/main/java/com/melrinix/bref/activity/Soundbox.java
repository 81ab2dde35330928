/*
 * Shows a grid of sound tiles and plays the chosen sound from app-private storage. onCreate starts
 * DownloadSoundTask to fetch any missing files behind a cancelable progress dialog. It then lays
 * out the tiles in rows four width units wide, where a long sound takes two units and a short one
 * takes one. Long sounds share one player, which a repeat tap pauses or resumes; each short sound
 * has its own slot in shortSoundPlayers, created on demand and cleared when playback finishes or
 * fails. Players are released on pause and on back, and onResume, which also runs after onCreate,
 * gives the long player a fresh instance.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Sound;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Soundbox extends Activity {
    
    private Context mContext = this;
	private List<Sound> sounds;
    private ProgressDialog progress;
    /**
     * Counts long sounds while the grid is built; click handlers read it later, by which time it
     * holds the total.
     */
    private int longSoundCounter = 0;
    private int shortSoundCounter = 0;
    private MediaPlayer longSoundPlayer = new MediaPlayer();
    private MediaPlayer[] shortSoundPlayers;
    /**
     * Index of the long tile loaded into longSoundPlayer, or -1 when none is loaded.
     */
    private int previousLongSoundItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        
        sounds = BeanFactory.getSounds();
        
        setContentView(R.layout.soundbox);
        
        progress = new ProgressDialog(mContext);
        progress.setMessage("Chargement...");
        progress.setCancelable(true);
        progress.show();
        
        // Cancelling the load leaves the screen, turns off the ad and plays the zoom transition.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Soundbox.this.finish();
                SmartAdFactory.disableSmartAd();
                Soundbox.this.overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
            }
        });
        
        // Download the sounds in the background
        DownloadSoundTask downloadTask = new DownloadSoundTask();
        // The task receives the Sound beans as an array copied from the list.
        Sound[] urls = new Sound[sounds.size()];
        sounds.toArray(urls);
        downloadTask.execute(urls);
        
        // Get the width of the screen
		Display display = getWindowManager().getDefaultDisplay(); 
		// Tile size comes from the screen width: at 720 px a short tile is 180 by 180 and a long
		// one is 360 by 180.
		final int shortWidth = display.getWidth()/4;
		final int longWidth = display.getWidth()/2;
        
        LinearLayout soundBoxLayout = (LinearLayout) findViewById(R.id.soundboxGrid);

        int rowCounter = 0;
        LinearLayout ll = null;
        int sceneCount = sounds.size();
        
		LayoutInflater vi = (LayoutInflater) 
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        for(int i = 0; i < sceneCount; i++) {
        	
        	final Sound current = sounds.get(i);
        	
			// A new row is started whenever the previous one was closed.
			if(rowCounter == 0) {
				ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
			}
			
            final View item = vi.inflate(R.layout.soundbox_item, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.image);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            // Long tiles add two to the row width and short tiles add one; four short tiles or two
            // long ones reach 4 and close the row.
            if (current.getSoundType().intValue() == Sound.LONG) {
            	rowCounter += 2;
            	params.width = longWidth;
            	params.height = shortWidth;
            	longSoundCounter++;
            } else {
            	rowCounter += 1;
            	params.width = shortWidth;
            	params.height = shortWidth;
            }
            imageView.setLayoutParams(params);
            
            ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_sound);
            imageTagFactory.setErrorImageId(R.drawable.stub_video);
            // The picture loads through the shared image manager, showing stub_sound while loading
            // and stub_video on error.
            ImageTag tag = imageTagFactory.build(current.getPictureUrl());
            imageView.setTag(tag);
            BrefApplication.getImageManager().getLoader().load(imageView);
            
            ll.addView(item);
            
            if(rowCounter == 4) {
            	soundBoxLayout.addView(ll);
            	rowCounter = 0;
            }
            
            final int currentItem = i;
            BrefTextView textView = (BrefTextView) item.findViewById(R.id.text);
            textView.setText(current.getTitle());
            // Taps go to the title text, which fades in over two seconds while the sound starts.
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	BrefTextView textView = (BrefTextView) v;
                	AlphaAnimation fadeImage = new AlphaAnimation(0F, 1F); 
                	fadeImage.setDuration(2000);
                	fadeImage.setRepeatMode(Animation.REVERSE);
                	textView.startAnimation(fadeImage);
                	
                	if (current.getSoundType().intValue() == Sound.LONG) {
                		try {

                			// A different long tile stops and resets the shared player before
                			// loading its file; tapping the same tile again only toggles between
                			// pause and play.
                			if (currentItem != previousLongSoundItem) {
                				
                				if (longSoundPlayer.isPlaying())
                					longSoundPlayer.stop();
                				
                				longSoundPlayer.reset();
                				
                				// Set again once the sound has started, so a tap after a failure
                				// loads it anew.
                				previousLongSoundItem = -1;
                				
                				String filename = current.getFilename();
                				// Playback opens the file named by getFilename, so that name must
                				// match the last path segment of the sound URL that the download
                				// task saved under.
                				File file = mContext.getFileStreamPath(filename);
                				FileInputStream fis = new FileInputStream(file);
                				try {
                					FileDescriptor fd = fis.getFD();

                					longSoundPlayer.setDataSource(fd);
                					longSoundPlayer.prepare();

                					longSoundPlayer.start();
                				} finally {
                					// The stream is closed in finally, whether or not prepare or
                					// start throws.
                					fis.close();
                				}

                			} else {              				
                				if(longSoundPlayer.isPlaying())
                					longSoundPlayer.pause();
                				else
                					longSoundPlayer.start();
                			}
                			
                            previousLongSoundItem = currentItem; 
                            
						} catch (FileNotFoundException e) {
							// Do nothing here
						} catch (IOException e) {
							// Do nothing here
						} catch (IllegalStateException e) {
							// Do nothing here
						}
                	} else {
                		try {
							// Short tiles index their player slot by item position minus the total
							// long count; with two long sounds, item 5 uses slot 3.
							final int currentShortItem = currentItem - longSoundCounter;
							MediaPlayer mp = shortSoundPlayers[currentShortItem];
							// An empty slot gets a new player; an occupied one is stopped and
							// reset so the same instance can take the new source.
							if(mp == null) {
								mp = createMediaPlayer(currentShortItem);
							} else {
								mp.stop();
								mp.reset();
							}
							
							String filename = current.getFilename();
							File file = mContext.getFileStreamPath(filename);
							FileInputStream fis = new FileInputStream(file);
							try {
								FileDescriptor fd = fis.getFD();

								mp.setDataSource(fd);
								mp.prepare();
								mp.start();
							} finally {
								fis.close();
							}
							
							// Stored only when start succeeds; after an exception the slot keeps
							// what it held before.
							shortSoundPlayers[currentShortItem] = mp;
							
						} catch (FileNotFoundException e) {
							// Do nothing here
						} catch (IOException e) {
							// Do nothing here
						} catch (IllegalStateException e) {
							// Do nothing here
						}
                	}
                }
            });
        }
        
        // Computed after the loop, when longSoundCounter is final.
        shortSoundCounter = sceneCount - longSoundCounter;
        
        // A partly filled last row is still added.
        if(rowCounter != 0) soundBoxLayout.addView(ll);
        // Allocated after the listeners are attached; taps can only reach them once onCreate has
        // returned.
        shortSoundPlayers = new MediaPlayer[shortSoundCounter];
        
        // Update bubble for this view
        
        int sounds = BeanFactory.countSoundbox();
        
        // Passes the soundbox count from BeanFactory to PreferenceUpdaterTask under the key
        // bubbleSoundBox.
        PreferenceUpdaterTask task = new PreferenceUpdaterTask(this, "bubbleSoundBox", sounds);
		task.execute();
	}
	
	
	/**
	 * Players made here release themselves and empty their slot when playback completes or errors,
	 * so the next tap on that tile builds a fresh one.
	 */
	private MediaPlayer createMediaPlayer(final int position) {
		MediaPlayer mp = new MediaPlayer();
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				mp.release();
				shortSoundPlayers[position] = null;
			}
		});
		
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				shortSoundPlayers[position] = null;
				return false;
			}
		});
		
		return mp;
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        
		// Releases the long player and every short player still held, then turns off the ad.
		longSoundPlayer.release();
		
		for (int i = 0; i < shortSoundPlayers.length; i++) {
			MediaPlayer p = shortSoundPlayers[i];
			if (p != null) {
				p.release();
				shortSoundPlayers[i] = null;
			}
		}

        SmartAdFactory.disableSmartAd();
        overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Players are released whenever the screen is paused; onResume supplies a new long player,
		// and short slots refill on the next tap.
		longSoundPlayer.release();
		for (int i = 0; i < shortSoundPlayers.length; i++) {
			MediaPlayer p = shortSoundPlayers[i];
			if (p != null) {
				p.release();
				shortSoundPlayers[i] = null;
			}
		}
        overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
	}
	
	public void onResume() {
        super.onResume();
		// A fresh player is needed after onPause released the old one; on first start this
		// replaces the one from the field initializer.
		longSoundPlayer = new MediaPlayer();
		// The new player holds no sound yet, so the next long tile loads its own.
		previousLongSoundItem = -1;
		SmartAdFactory.showAd(this);
	}	
	
	private class DownloadSoundTask extends AsyncTask<Sound, Integer, Void> {
    	
        protected Void doInBackground(Sound... sound) {
        	
        	int count = sound.length;      
        	
        	for (int i = 0; i < count; i++) {
        		
            	// Files are saved under the last path segment of the sound URL, and a file that
            	// already exists is not fetched again.
            	Uri uri = Uri.parse(sound[i].getSoundUrl());
            	String filename = uri.getLastPathSegment();
            	
                File file = mContext.getFileStreamPath(filename);
                if(!file.exists()) {
                    java.net.URL myFileUrl = null;
                    try {
                        myFileUrl= new URL(sound[i].getSoundUrl());
                        
                        
                        HttpURLConnection connexion = (HttpURLConnection) myFileUrl.openConnection();
                		// Connect and read each time out after 30 seconds.
                		connexion.setConnectTimeout(30000);
                		connexion.setReadTimeout(30000);
                		connexion.setInstanceFollowRedirects(true);
                        
                		InputStream is = connexion.getInputStream();
                            
                        FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);

                        copyStream(is, fos);

                        fos.close();
                        is.close();
                        connexion.disconnect();
                        
                    } catch (Exception e) {
                        // Any failure skips that sound and moves on to the next one; a file cut
                        // short is removed, so the next visit downloads it again.
                        e.printStackTrace();
                        file.delete();
                    }
                }
        	}
			
            return null;  
        }
        
        @Override  
        protected void onPostExecute(Void result) {  
            super.onPostExecute(result);
            // The progress dialog closes once every sound has been tried, whether or not it
            // downloaded.
            progress.dismiss();
        }
        

    }
	
	
    /**
     * Copies in 1024-byte chunks until read returns -1. Errors reach the caller, and closing both
     * streams is left to it.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
          int count=is.read(bytes, 0, buffer_size);
          if(count==-1)
              break;
          os.write(bytes, 0, count);
        }
    }
    
}
