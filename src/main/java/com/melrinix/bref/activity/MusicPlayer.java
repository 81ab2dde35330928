/*
 * Every song change follows the same path: reset, setDataSource, then prepareAsync with
 * preparingPlayer raised. onPrepared then starts playback, sizes the progress bar, schedules the
 * once-a-second progress task and lowers the flag. While the flag is up, list taps and all three
 * buttons are ignored. The static songs list and currentPosition index tie the row icons to the
 * song the player holds. The screen wake lock is acquired when music starts and released on pause,
 * on completion and when the screen is left.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.PlaylistPlayerAdapter;
import com.melrinix.bref.beans.Playlist;
import com.melrinix.bref.beans.Song;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;

import java.io.IOException;
import java.util.List;

/**
 * Plays the songs of the Playlist passed in the intent extra "com.melrinix.bref.playlist", one after
 * another. The list, play/pause, previous and next all act on the same MediaPlayer, and the list
 * row of the current song shows its state. With no network, only a dialog is shown, and the
 * player, wake lock and views are never set up.
 */
public class MusicPlayer extends Activity{

	private ImageView playPause;
	private ImageView next;
	private ImageView previous;
	private ProgressBar mProgress;
	
	/**
	 * Static, so the list outlives this activity instance; it is the same list the adapter was
	 * built from, so a row position indexes it directly.
	 */
	private static List<Song> songs;
	/**
	 * Index into songs of the selected song, or -1 for none. It is set back to -1 at the end of
	 * the list, by previous at the first song, and in onPause, onBackPressed and onDestroy.
	 */
	private static Integer currentPosition = -1;
	/**
	 * Stays null when onCreate took the offline branch; onPause and onBackPressed test for null to
	 * skip all cleanup.
	 */
	private PowerManager.WakeLock wl;
	/**
	 * Static and reachable through getPlayer/setPlayer; set to null by onBackPressed and onDestroy
	 * after release.
	 */
	private static MediaPlayer player;
	
	/**
	 * True from a prepareAsync call until onPrepared runs. It is also cleared by a failed load in
	 * the list handler and by onPause.
	 */
	private boolean preparingPlayer = false;
	
	/**
	 * Created with the activity, so it posts to the main thread's looper, where the progress task
	 * may touch the views.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Null until the first onPrepared, which builds a new task for each prepared song.
	 */
	Runnable mUpdateTimeTask = null;
	private ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player);
		
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or a missing active network both count as offline.
        if ((cm != null) && (cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isConnected())) {
        	isConnected = true;
        }
        
        //gestion création AlertDialog
        if(!isConnected) {
        	// Not cancelable, so the only way out is OK, which finishes the activity.
        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
 		   	alertDialog.setCancelable(false);
 		   	alertDialog.setMessage("Connecte-toi \u00e0 Internet pour bien utiliser mon t\u00e9l\u00e9phone");
 		   	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
 			  public void onClick(DialogInterface dialog, int which) {
 				  //on quitte l'activité
 				  finish();
 			   }});
 		   
 		   	alertDialog.show();
        }
		
		else {
			player = new MediaPlayer();

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        // The isHeld checks around every acquire and release keep this reference-counted lock
	        // at most once held, so one release always frees it.
	        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MusicPlayerScreen");
			
			mProgress = (ProgressBar) findViewById(R.id.progress);
			
			Playlist current = (Playlist) getIntent().getExtras().get("com.melrinix.bref.playlist");
			songs = current.getSongs();
			
			BrefActionBar actionBar = (BrefActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle(current.getTitle());
			
			list = (ListView) findViewById(R.id.list);
			list.setAdapter(new PlaylistPlayerAdapter(this, current.getSongs()));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					
					//lorsqu'on est en train de preparer le player, pas le choix d'attendre que ça soit prêt
					if(preparingPlayer == false) {
						// Tapping the song already selected toggles pause/resume in place; any
						// other row loads that song.
						if(position == currentPosition) {
							// The lock is dropped and both icons are set to "play" up front. If
							// the player is paused, the resume branch below overwrites them and
							// takes the lock again.
							if (wl.isHeld()) {
				            	wl.release();
				            }
							Resources res = getResources();
							ImageView statusImage = null;
							// getChildAt counts only visible rows, hence the subtraction: position
							// 7 with first visible 5 gives child 2. Off-screen or negative indexes
							// give null, so only rows on screen are updated.
							View row = list.getChildAt(position-list.getFirstVisiblePosition());
				            if (row != null) {
				            	statusImage = (ImageView) row.findViewById(R.id.song_status);
				            	statusImage.setImageResource(R.drawable.playlist_play);
				            }
				            playPause.setImageDrawable(res.getDrawable(R.drawable.player_play));
							if(player != null && player.isPlaying()) {
					            mHandler.removeCallbacks(mUpdateTimeTask);
								player.pause();
							}
							else if(player != null) {
								if (!wl.isHeld()) {
									wl.acquire();
								}
								mHandler.post(mUpdateTimeTask);
								if (statusImage != null) {
				            		statusImage.setImageResource(R.drawable.playlist_pause);
								}
								playPause.setImageDrawable(res.getDrawable(R.drawable.player_pause));
								player.start();
							}
						}
						else {
							// Raised before reset so that no other input acts on the player until
							// onPrepared.
							preparingPlayer = true;
							// reset returns the player to its idle state, which setDataSource
							// requires.
							player.reset();
							mProgress.setProgress(0);
				            mHandler.removeCallbacks(mUpdateTimeTask);
							
							// Uses the old currentPosition, so it must run before the assignment
							// below. With -1 the index is negative and no row is found.
							View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
				            if (row != null) {
				            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
								status.setImageResource(R.drawable.playlist_not_select);
				            }
				            currentPosition = position;
							playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
							// The new row swaps its status icon for a loading spinner; onPrepared
							// swaps them back.
							row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
				            if (row != null) {
				            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
								status.setVisibility(View.GONE);
				            	ProgressBar loading = (ProgressBar) row.findViewById(R.id.song_loading);
								loading.setVisibility(View.VISIBLE);
				            }
							Song selected = songs.get(position);
							try {
								player.setDataSource(selected.getFileUrl());
								// Returns at once; playback starts in onPrepared.
								player.prepareAsync(); // might take long! (for buffering, etc)
							} 
							// A song that fails to load frees the controls again.
							catch (IllegalArgumentException e) {e.printStackTrace(); preparingPlayer = false;} 
				            catch (IllegalStateException e) {e.printStackTrace(); preparingPlayer = false;} 
				            catch (IOException e) {e.printStackTrace(); preparingPlayer = false;}
						}
					}
				}
			});

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaplayer) {
					if (!wl.isHeld()) {
		            	wl.acquire();
		            }
					// Duration and getCurrentPosition are both in milliseconds, so a 180000 ms
					// song at 90000 ms fills half the bar.
					mProgress.setMax(player.getDuration());
		            
					// Reverses the loading state set by the list tap, previous, next or
					// play/pause.
					View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
		            if (row != null) {
		            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
						status.setImageResource(R.drawable.playlist_pause);
						status.setVisibility(View.VISIBLE);
		            	ProgressBar loading = (ProgressBar) row.findViewById(R.id.song_loading);
						loading.setVisibility(View.GONE);
		            }
		            playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
					mediaplayer.start();
					
					//thread qui sert à mettre à jour la progress bar
			        mUpdateTimeTask = new Runnable() {
			        	public void run() {
			        		if(player != null) {
			        			mProgress.setProgress(player.getCurrentPosition());
			        		}
			            	mHandler.postDelayed(this, 1000L);
			        	}
			        };
					
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.post(mUpdateTimeTask);
					
					// Lowered only after playback has started and the task is posted.
					preparingPlayer = false;
				}
			});
			// Moves on to the next song. After the last one, it clears the selection and leaves
			// the player idle.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaplayer) {
					try {
						if (wl.isHeld()) {
			            	wl.release();
			            }
						
						// Needed before setDataSource can take the next song.
						player.reset();
						
						//réinitialisation de la progressbar
						mProgress.setProgress(0);
						
						View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
						ImageView status = null;
						if (row != null) {
							status = (ImageView) row.findViewById(R.id.song_status);
							status.setImageResource(R.drawable.playlist_not_select);
				        }
						
						// With 5 songs, positions 0 to 3 advance; at 4 the else branch ends
						// playback.
						if(currentPosition < songs.size()-1) {
							// Pre-increment, so the row lookup below already sees the new index.
							Song next = songs.get(++currentPosition);
							
							row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
							if (row != null) {
								status = (ImageView) row.findViewById(R.id.song_status);
								// Unlike the other song changes, no loading spinner is shown; the
								// pause icon appears at once.
								status.setImageResource(R.drawable.playlist_pause);
				            }
							
							player.setDataSource(next.getFileUrl());
							// Set after setDataSource, so a source that throws leaves the flag
							// down.
							preparingPlayer = true;
							player.prepareAsync(); // prepare async to not block main thread
						}
						else {
							// row still points at the finished song's row here.
							if (row != null) {
								status = (ImageView) row.findViewById(R.id.song_status);
								status.setImageResource(R.drawable.playlist_not_select);
					        }
							playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
							currentPosition = -1;
						}
					} 
					catch (IllegalArgumentException e) {e.printStackTrace();} 
		            catch (IllegalStateException e) {e.printStackTrace();} 
		            catch (IOException e) {e.printStackTrace();}
				}
			});
			
			// The listeners above reference playPause but run only after onCreate returns, by
			// which time it is assigned.
			playPause = (ImageView) findViewById(R.id.playpause);
			playPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(preparingPlayer == false) {
						Resources res = getResources();
						
						ImageView imageView = null;
						// With no selection (-1) the index is negative, so imageView stays null.
						View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
			            if (row != null) {
			            	imageView = (ImageView) row.findViewById(R.id.song_status);
			            }
						
			            if(player != null) {
				            // isPlaying is false both when paused and when idle after reset, so
				            // both cases go to the else branch.
				            if(player.isPlaying()) {
				            	if (wl.isHeld()) {
				            		wl.release();
				            	}
				            	mHandler.removeCallbacks(mUpdateTimeTask);
				            	
				            	if (imageView != null) {
				            		imageView.setImageResource(R.drawable.playlist_play);
				            	}
				            	
								playPause.setImageDrawable(res.getDrawable(R.drawable.player_play));
				            	
				            	player.pause();
				            }
				            else {
				            	mHandler.post(mUpdateTimeTask);
				            	
				            	if (!wl.isHeld()) {
				            		wl.acquire();
				            	}
				            	
				            	// The selected song resumes, its row updated when on screen. With no
				            	// selection (-1), song 0 is loaded instead.
				            	if (currentPosition != -1) {
				            		if (imageView != null) {
				            			imageView.setImageResource(R.drawable.playlist_pause);
				            		}
				            		player.start();
				            	}
				            	//si aucune musique sélectionnée
				            	else {
				            		currentPosition = 0;
				            		row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
				            		if (row != null) {
				            			ImageView status = (ImageView) row.findViewById(R.id.song_status);
				            			status.setVisibility(View.GONE);
				            			ProgressBar loading = (ProgressBar) row.findViewById(R.id.song_loading);
				            			loading.setVisibility(View.VISIBLE);
				            		}
				            		try {
				            			// A source that fails to load is not prepared.
				            			player.setDataSource(songs.get(0).getFileUrl());
				            			preparingPlayer = true;
				            			player.prepareAsync(); // might take long! (for buffering, etc)
				            		} 
				            		catch (IllegalArgumentException e) {}
				            		catch (IllegalStateException e) {}
				            		catch (IOException e) {}
				            	}
				            	
				            	// Set in both branches, including while the first song is still
				            	// loading.
				            	playPause.setImageDrawable(res.getDrawable(R.drawable.player_pause));
				            }
			            }
					}
				}
			});
			
			previous = (ImageView) findViewById(R.id.previous);
			previous.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(preparingPlayer == false) {
							// Stops the current song whether it was playing, paused or idle.
							player.reset();
							
							//réinitialisation de la progressbar
							mProgress.setProgress(0);
				            mHandler.removeCallbacks(mUpdateTimeTask);
							
							//changement du status de la chanson courante
							View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
				            if (row != null) {
				            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
								status.setImageResource(R.drawable.playlist_not_select);
				            }
							
							// Shows "play" in case no earlier song is loaded; the branch below
							// switches it back to "pause".
							playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
							
							// From 3 this loads song 2. From 0 or -1 the selection is cleared and
							// the player stays idle.
							if(currentPosition > 0) {
								--currentPosition;
								
								Song previous = songs.get(currentPosition);
								
								player.reset();
								player.setDataSource(previous.getFileUrl());
								
								preparingPlayer = true;
								player.prepareAsync();
								
								// Shows "pause" while buffering, matching what onPrepared sets
								// next.
								playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
								row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
					            if (row != null) {
					            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
									status.setVisibility(View.GONE);
					            	ProgressBar loading = (ProgressBar) row.findViewById(R.id.song_loading);
									loading.setVisibility(View.VISIBLE);
					            }
							}
							else currentPosition = -1;
						}
					} 
					catch (IllegalArgumentException e) {} 
		            catch (IllegalStateException e) {} 
		            catch (IOException e) {}
		            catch (NullPointerException e) {}
				}
			});
			
			next = (ImageView) findViewById(R.id.next);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(preparingPlayer == false) {
							player.reset();
							
							//réinitialisation de la progressbar
							mProgress.setProgress(0);
				            mHandler.removeCallbacks(mUpdateTimeTask);
							
							//changement du status de la chanson courante
							View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
				            if (row != null) {
				            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
								status.setImageResource(R.drawable.playlist_not_select);
				            }
							
							playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
							
							// From -1 this loads song 0. At the last index nothing loads: the
							// player stays idle and currentPosition keeps pointing at the last
							// song.
							if(currentPosition < songs.size()-1) {
								++currentPosition;
								
								Song next = songs.get(currentPosition);
								
								player.reset();
								player.setDataSource(next.getFileUrl());
								
								preparingPlayer = true;
								player.prepareAsync();
								
								playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
								row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
					            if (row != null) {
					            	ImageView status = (ImageView) row.findViewById(R.id.song_status);
									status.setVisibility(View.GONE);
					            	ProgressBar loading = (ProgressBar) row.findViewById(R.id.song_loading);
									loading.setVisibility(View.VISIBLE);
					            }
							}
						}
					} 
					catch (IllegalArgumentException e) {} 
		            catch (IllegalStateException e) {} 
		            catch (IOException e) {}
		            catch (NullPointerException e) {}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//rien n'a été initialisé sans connexion
		if (wl == null) {
			return;
		}
		if (wl.isHeld()) {
        	wl.release();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
		// Leaving the screen stops playback, paused or buffering, and clears the selection, but
		// the player object is kept.
		if(player != null) {
			// The player object is kept but goes back to idle, so any song must be loaded again
			// after returning.
			player.reset();
		}
		// Cleared because reset drops any pending prepare, which will then never call onPrepared
		// to lower the flag.
		preparingPlayer = false;
		//réinitialisation de la progressbar
        mProgress.setProgress(0);
    	playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
		if(list != null) {
			// Restores the icon and hides the spinner, which covers a song that was still loading.
			View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
            if (row != null) {
				ImageView status = (ImageView) row.findViewById(R.id.song_status);
				status.setImageResource(R.drawable.playlist_not_select);
				status.setVisibility(View.VISIBLE);
				row.findViewById(R.id.song_loading).setVisibility(View.GONE);
            }
		}
        currentPosition = -1;
	}
	
	@Override
	public void onBackPressed() {
		// The activity finishes first; the cleanup below then releases the player for good.
		super.onBackPressed();
		//desactive la disparition smart ad du prochain activity
		SmartAdFactory.disableSmartAd();
		//rien n'a été initialisé sans connexion
		if (wl == null) {
			return;
		}
        if (wl.isHeld()) {
        	wl.release();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
		// After this, getPlayer returns null, and the later onPause and onDestroy skip their
		// player steps.
		if(player != null) {
			if(player.isPlaying()) player.stop();
			player.release();
			player = null;
		}
		//réinitialisation de la progressbar
        mProgress.setProgress(0);
    	playPause.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
		if(list != null) {
			View row = list.getChildAt(currentPosition-list.getFirstVisiblePosition());
            if (row != null) {
				ImageView status = (ImageView) row.findViewById(R.id.song_status);
				status.setImageResource(R.drawable.playlist_not_select);
            }
		}
        currentPosition = -1;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// wl is null when the activity opened offline.
		if (wl != null && wl.isHeld()) {
        	wl.release();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        currentPosition = -1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//permet de faire disparaitre la smart ad ici
		SmartAdFactory.showAd(this);
	}

	/**
	 * Returns null before the first online onCreate and after onBackPressed or onDestroy.
	 */
	public static MediaPlayer getPlayer() {
		return player;
	}

	public static void setPlayer(MediaPlayer player) {
		MusicPlayer.player = player;
	}

	/**
	 * Returns -1 when no song is selected.
	 */
	public static Integer getCurrentPosition() {
		return currentPosition;
	}
}
