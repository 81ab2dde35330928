/*
 * Shows one episode passed in the intent, with its thumbnail, title and date in a list header and
 * its Facebook comments below, loaded page by page. Without a network connection it only shows a
 * non-cancelable dialog whose button finishes the activity. When connected, scrolling to the end
 * of the list starts FBCommentsDownloadTask, which fetches comments from the current count onward
 * and appends them. The thumbnail opens the video player, and the comment button starts the
 * comment form, whose result adds a comment, logs out or reports a failure in onActivityResult.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.adapters.CommentAdapter;
import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.factory.FacebookCommentFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.BrefButton;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.ui.actionbaritems.ActionBarItem;
import com.melrinix.bref.ui.actionbaritems.ActionBarShare;
import com.melrinix.bref.utility.BrefPreferences;

import java.util.ArrayList;
import java.util.List;

public class VideoDetail extends Activity implements AbsListView.OnScrollListener {

	private final Context mContext = this;
	private Episode current;
	private CommentAdapter adapter;
	private ListView commentsList;
	/**
	 * Backing list shared with CommentAdapter; its size is the offset the next download starts
	 * from.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private View footer;
	
	private String TAG = "VideoDetail";
	/**
	 * True while a download is in flight, and left true for good once a download returns nothing.
	 */
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_detail);
		
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);     
        // Counts as connected only if the manager exists and its active network reports connected;
        // a null active network counts as offline.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected())
            connected =  true;

        if(!connected){
        	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        	alertDialog.setCancelable(false);
			alertDialog.setMessage("Connecte-toi à Internet pour bien utiliser mon téléphone");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertDialog.show();
        }else{
			// The caller must pass the episode under "com.melrinix.bref.episode"; a missing extras
			// bundle fails here.
			current = (Episode)getIntent().getExtras().get("com.melrinix.bref.episode");
			
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View header = vi.inflate(R.layout.videos_detail_header, null);
			BrefTextView title = (BrefTextView) header.findViewById(R.id.video_title);
			title.setText(current.getTitle());
			BrefTextView date = (BrefTextView) header.findViewById(R.id.video_date);
			date.setText(current.getBroadcastDate());
			
			footer = vi.inflate(R.layout.videos_detail_footer, null);
	
			commentsList = (ListView) findViewById(R.id.video_comment_list);
			// Header and footer sit at both ends of the list, so they count toward totalItemCount
			// in onScroll.
			commentsList.addHeaderView(header);
			commentsList.addFooterView(footer);
			adapter = new CommentAdapter(mContext, R.layout.facebook_comments_item, comments);
			commentsList.setAdapter(adapter);
			commentsList.setOnScrollListener(this);
				
			ActionBarItem share = new ActionBarShare(this, "video", current.getShareUrl(), current.getTitle());
			final BrefActionBar actionBar = (BrefActionBar) findViewById(R.id.actionbar);
			actionBar.setActionRightBarItem(share);
			
			ImageView videoThumb = (ImageView) header.findViewById(R.id.video_big_thumb);
			ImageTagFactory imageTagFactory = new ImageTagFactory(mContext, R.drawable.stub_video);
			imageTagFactory.setErrorImageId(R.drawable.stub_video);
			// The stub drawable shows while the image loads and again if loading fails.
			ImageTag tag = imageTagFactory.build(current.getImagePreviewUrl());
			
			videoThumb.setTag(tag);
			BrefApplication.getImageManager().getLoader().load(videoThumb);
			
			videoThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SmartAdFactory.disableSmartAd();
					Intent intent=new Intent("com.melrinix.bref.VIDEO_PLAYER");
					intent.putExtra("com.melrinix.bref.episode", current);
					mContext.startActivity(intent);
				}
			});
			
			final BrefButton comment = (BrefButton) header.findViewById(R.id.video_comment_button);
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SmartAdFactory.disableSmartAd();
					Intent intent=new Intent("com.melrinix.bref.COMMENT_FORM");
					intent.putExtra("facebookPostId", current.getFacebookId());
					// The form's result comes back in onActivityResult under this same request
					// code.
					startActivityForResult(intent, FacebookCommentsForm.FACEBOOK_RETURN);
				}
			});
        }
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// True when the last visible row reaches the end. With no comments yet, the header and
		// footer alone give a total of 2 with both visible, and 0 + 2 >= 2, so the first layout
		// triggers the first download.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if(loadMore && loading == false){
			loading = true;
			new FBCommentsDownloadTask().execute();
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int state) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == FacebookCommentsForm.FACEBOOK_RETURN){
			if(resultCode == Activity.RESULT_OK){
				// The posted comment goes to the top at index 0, ahead of the downloaded ones.
				comments.add(0,(Comment) data.getExtras().get("com.melrinix.bref.comment"));
				adapter.notifyDataSetChanged();
			}else if(resultCode == FacebookCommentsForm.FACEBOOK_LOGOUT){
				// On logout the stored token and expiry are cleared to null before the user is
				// told.
				BrefPreferences.saveFacebookToken(mContext, null);
				BrefPreferences.saveFacebookExpire(mContext, null);
				AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
				dialog_builder.setMessage("Vous avez été déconnecté")
					   .setCancelable(false)
					   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
						        dialog.cancel();
						   }
					   });
				AlertDialog dialog = dialog_builder.create();
				dialog.show();
			}else if(resultCode == FacebookCommentsForm.FACEBOOK_ERROR_RETURN_CODE){
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("Impossible de poster le commentaire sur Facebook");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.cancel();
					}
				});
				alertDialog.show();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SmartAdFactory.showAd(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();
	}
	
	private class FBCommentsDownloadTask extends AsyncTask<Void, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(Void... params) {
			return FacebookCommentFactory.getComments(current.getFacebookId(),comments.size());
		}
		
		@Override
		protected void onPostExecute(List<Comment> result) {
			// An empty page removes the footer and leaves loading true, so onScroll never starts
			// another download; a non-empty page is appended and loading is reset.
			if(result.size() == 0){
				commentsList.removeFooterView(footer);
			}else{
				comments.addAll(result);
				adapter.notifyDataSetChanged();
				loading = false;
			}
		}
	}
}
