/*
 * Shows photos full-screen in a swipeable gallery, loading each image in the background through
 * the application's image loader. onCreate first checks connectivity: offline it only shows a
 * blocking dialog that ends the activity; online it builds the photo list from the extras and
 * wires the comment button, the adapter, a tap-to-fade toggle and, for a gallery, a selection
 * listener. The listeners share current, showComment, standAlonePicture and animationRunning, so
 * the title counter, the share link and the comment target follow the photo on screen. Each resume
 * shows an ad, and back or an outgoing action disables it.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Gallery;
import com.melrinix.bref.beans.Photo;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.BrefButton;
import com.melrinix.bref.ui.BrefGallery;
import com.melrinix.bref.ui.actionbaritems.ActionBarShare;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer for either a gallery's photos, from the "com.melrinix.bref.gallery" extra, or
 * one picture, from the "url" and "title" extras. A tap fades the action bar and the comment
 * button in or out.
 */
public class PhotoGalleryPlayer extends Activity {

	private Context mContext = this;
	private BrefActionBar actionBar;
	private BrefButton comment;
	private BrefGallery gallery;

	private List<Photo> datas;
	/**
	 * Zero-based index of the photo on screen. In gallery mode it is replaced by the "selected"
	 * extra and then by every selection; in standalone mode it stays at 1 and is not read.
	 */
	private Integer current = Integer.valueOf(1);
	private ActionBarShare actionBarItem;

	/**
	 * False in standalone mode, where the comment button is hidden and is neither animated nor
	 * wired.
	 */
	private boolean showComment = true;
	/**
	 * Set while a fade runs so that taps in gallery mode do not start a second one until
	 * onAnimationEnd clears it.
	 */
	private boolean animationRunning = false;
	private boolean standAlonePicture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleries_player);
		// Looked up whatever the network, as onConfigurationChanged sizes it.
		comment = (BrefButton)findViewById(R.id.comments);

		//check network connectivity
		boolean connected = false;
		// The connection counts only when the manager, its active network info and that info's
		// connected state all hold; any null leaves connected false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if((connectivityManager != null) && 
				(connectivityManager.getActiveNetworkInfo() != null) &&
				(connectivityManager.getActiveNetworkInfo().isConnected())){
			connected = true;
		}
		// Offline, none of the views below but the comment button are looked up. The dialog cannot
		// be cancelled, so its OK button is the only way out.
		if(!connected){
			AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Connecte-toi à Internet pour bien utiliser mon téléphone");
			alertDialog.setButton("OK",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SmartAdFactory.disableSmartAd();
					PhotoGalleryPlayer.this.finish();
					return;
				}
			});
			alertDialog.show();
		}

		else{
			actionBar = (BrefActionBar) findViewById(R.id.actionbar);

			Bundle bun = getIntent().getExtras();
			//an image gallery
			if(bun.containsKey("com.melrinix.bref.gallery")){
				Gallery g  = (Gallery) bun.get("com.melrinix.bref.gallery");
				datas = g.getPhotos();
				// The "selected" extra is zero-based, so the title adds one: a selected index of 2
				// in a list of 10 photos reads "3 sur 10".
				current = (Integer) bun.get("selected");
				
				// The share item's link is the share base followed by the Facebook id of the
				// selected photo, and is rebuilt on each selection below.
				actionBarItem = new ActionBarShare(this, 
						"image", 
						"http://photo-share.example/api/facebook/share/" + datas
							.get(current.intValue())
							.getFacebookId(),
									"Bref. J'aime bien cette photo.");
				
				actionBar.setActionRightBarItem(actionBarItem);
				actionBar.setTitle(String.valueOf(current.intValue()+1) + " sur " + datas.size());
			}
			//the image is opened independently 
			else{
				Photo p = new Photo();
				p.setPictureUrl((String) bun.get("url"));
				datas = new ArrayList<Photo>();
				datas.add(p);
				//generate the title
				actionBar.setTitle((String) bun.get("title"));
				showComment = false;
				standAlonePicture = true;
			}



			if(showComment){
				comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						SmartAdFactory.disableSmartAd();

						Intent comment = new Intent("com.melrinix.bref.COMMENT");
						// current is kept in step by onItemSelected, so the comment screen
						// receives the photo being shown, not the one first opened.
						comment.putExtra("com.melrinix.bref.bean", (Serializable)datas.get(current));
						startActivity(comment);
						overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
					}
				});
			}
			else{
				comment.setVisibility(View.GONE);
			}


			gallery = (BrefGallery) findViewById(R.id.gallery_player);		
			gallery.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {

					// A new ImageView is made on every call and convertView is ignored, so each
					// view gets a fresh tag and load request.
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setDrawingCacheEnabled(true);
					imageView.setAdjustViewBounds(true);

					String url;
					// In standalone mode the list holds one photo, so index 0 is read whatever
					// position is asked for.
					if(standAlonePicture){
						url = datas.get(0).getPictureUrl();
					}
					else{
						url = datas.get(position).getPictureUrl();
					}
					// stub_image shows while loading and stub_video if the load fails; the tag
					// carries the URL that the loader reads from the view.
					ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_image);
					imageTagFactory.setErrorImageId(R.drawable.stub_video);
					ImageTag tag = imageTagFactory.build(url);
					imageView.setTag(tag);
					BrefApplication.getImageManager().getLoader().load(imageView);

					return imageView;
				}

				@Override
				public long getItemId(int position) {				
					return position;
				}

				@Override
				public Object getItem(int position) {
					return datas.get(position);
				}

				@Override
				public int getCount() {
					return datas.size();
				}
			});

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// In standalone mode a tap always starts a fade, even while one is running; in
					// gallery mode a fade starts only if none is in progress.
					if(( showComment && !animationRunning) || standAlonePicture  ){
						animationRunning = true;
						AlphaAnimation animation = null;
						//the action bar is already shown
						if(actionBar.isShown()){
							animation = new AlphaAnimation(1.0f, 0.0f);
						}
						else{
							animation = new AlphaAnimation(0.0f, 1.0f);
						}
						animation.setDuration(250L);
						animation.setRepeatCount(0);
						animation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {}	
							public void onAnimationRepeat(Animation animation) {}
							public void onAnimationEnd(Animation animation) {
								// Visibility changes only when the fade ends: a bar still shown
								// after fading out is set to GONE, and a hidden one becomes
								// VISIBLE so it stays after fading in.
								if(actionBar.isShown()){
									actionBar.setVisibility(View.GONE);
									if( showComment)
										comment.setVisibility(View.GONE);
								}
								else{
									actionBar.setVisibility(View.VISIBLE);
									if( showComment)
										comment.setVisibility(View.VISIBLE);
								}
								animationRunning = false;
							}
						});
						actionBar.startAnimation(animation);
						if(showComment)
							comment.startAnimation(animation);
					}
				}
			}

					);

			// Selection callbacks also fire while a fling is still moving, so the counter and
			// share link update during fast swipes.
			gallery.setCallbackDuringFling(true);
			// actionBarItem is only set in gallery mode, so a standalone picture gets no selection
			// listener.
			if(actionBarItem != null){
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						actionBar.setTitle(String.valueOf(position+1) + " sur " + datas.size());
						current = position;
						Photo selected = datas.get(current);
						
						actionBarItem.setUrl("http://photo-share.example/api/facebook/share/" + selected.getFacebookId());
						actionBarItem.setThumbUrl(selected.getThumbUrl());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}

				if(standAlonePicture){
					gallery.setSelection(0);
				}
				else{
					// Opens the gallery on the photo chosen by the caller. The position is
					// zero-based, matching the adapter.
					gallery.setSelection(current.intValue());
				}
			//update picture update flag
				int countPictures = BeanFactory.countPictures();
				PreferenceUpdaterTask task = new PreferenceUpdaterTask(this, "bubblePictures", countPictures);
				task.execute();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// The landscape width is 300 density-independent pixels turned into pixels: at density 1.5
		// the button is 450 px wide.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			ViewGroup.LayoutParams params = comment.getLayoutParams();
			float density = getResources().getDisplayMetrics().density;
			params.width = (int) (300 * density);
			comment.setLayoutParams(params);
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			comment.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			comment.setWidth(100);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Shown on every resume, including the return from the comment screen, which disabled the
		// ad on the way out.
		SmartAdFactory.showAd(this);
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();		
	}
}
