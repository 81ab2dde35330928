/*
 * Shows the Facebook comments of the ShareableBean passed in the intent as a paged list, and lets
 * the user add one through the comment form activity. onCreate checks connectivity first. Without
 * a network it shows a blocking dialog that closes the screen; otherwise it wires the list, footer
 * and action-bar buttons and starts the first FBCommentsDownloadTask. onScroll starts further
 * downloads when the list end is reached, guarded by the shared loading flag, and each task
 * appends its page to the comments list behind the adapter. onActivityResult inserts a freshly
 * posted comment at the top.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.CommentAdapter;
import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.beans.ShareableBean;
import com.melrinix.bref.factory.FacebookCommentFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.ui.actionbaritems.ActionBarComment;

import java.util.ArrayList;
import java.util.List;

public class FacebookComments extends Activity implements AbsListView.OnScrollListener {
	private static String TAG = "FacebookComments";
	/**
	 * Id given to the runtime "no comments" text view so that onActivityResult can find it with
	 * findViewById and hide it.
	 */
	public static int NO_COMMENT_ID = 65489727;

	private Context mContext = this;

	private View footer;

	private ShareableBean current;
	/**
	 * Backing list handed to the adapter; every change happens on the UI thread and is followed by
	 * notifyDataSetChanged.
	 */
	private List<Comment> comments;
	private CommentAdapter adapter;

	private ListView listView;
	/**
	 * Set when a scroll starts a download and cleared in onPostExecute's else branch, so one
	 * scroll burst starts at most one task.
	 */
	private boolean loading = false;
	
	public FacebookComments() {
		comments = new ArrayList<Comment>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_comments);

		boolean isConnected = false;

		// Checking internet connection
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so both checks keep
		// isConnected false instead of throwing.
		if (cm != null && cm.getActiveNetworkInfo() != null)
			isConnected = cm.getActiveNetworkInfo().isConnected();

		if (!isConnected) {
			final AlertDialog alertDialog = new AlertDialog.Builder(FacebookComments.this).create();
			// Non-cancelable, so the only way out is the Ok button, which finishes the activity.
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Connecte-toi à Internet pour bien utiliser mon téléphone");

			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SmartAdFactory.disableSmartAd();
					
					FacebookComments.this.finish();
					overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
				}
			});

			alertDialog.show();
		} else {
			// Read before any download task starts, because doInBackground and both buttons use
			// its Facebook id.
			this.current = (ShareableBean) getIntent().getExtras().get("com.melrinix.bref.bean");

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footer = inflater.inflate(R.layout.videos_detail_footer, null);

			listView = (ListView) findViewById(R.id.image_comment_list);
			// The footer serves as the loading indicator during the first download and is removed
			// in onPostExecute; it is added before setAdapter, which older Android versions
			// require for footers.
			listView.addFooterView(footer);
			
			adapter = new CommentAdapter(FacebookComments.this, R.layout.facebook_comments_item, comments);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(this);
			
			ActionBarComment actionBarItem = new ActionBarComment(this, null);
			BrefActionBar actionBar = (BrefActionBar) findViewById(R.id.actionbar);
			actionBar.setActionRightBarItem(actionBarItem);

			// This left action-bar button opens the same comment form as the right one; both use
			// FACEBOOK_RETURN, so the result comes back to onActivityResult.
			Button facebookLogoutButton = (Button) findViewById(R.id.action_left_bar_button);
			facebookLogoutButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SmartAdFactory.disableSmartAd();
					Intent intent = new Intent("com.melrinix.bref.COMMENT_FORM");

					intent.putExtra("facebookPostId", current.getFacebookId());

					startActivityForResult(intent, FacebookCommentsForm.FACEBOOK_RETURN);
				}
			});

			Button actionButton = (Button) findViewById(R.id.action_right_bar_button);
			actionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SmartAdFactory.disableSmartAd();
					Intent intent = new Intent("com.melrinix.bref.COMMENT_FORM");

					intent.putExtra("facebookPostId", current.getFacebookId());

					startActivityForResult(intent, FacebookCommentsForm.FACEBOOK_RETURN);
				}
			});

			new FBCommentsDownloadTask().execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FacebookCommentsForm.FACEBOOK_RETURN) {
			if (resultCode == Activity.RESULT_OK) {
				// If the list was empty, onPostExecute may have added the "no comments" view; it
				// is hidden before the first comment is inserted. The null check covers the case
				// where that view was never created.
				if (comments.size() == 0) {
					BrefTextView noCommentView = (BrefTextView) findViewById(FacebookComments.NO_COMMENT_ID);
					if (noCommentView != null) {
						noCommentView.setVisibility(View.GONE);
					}
				}
				
				// Index 0 puts the new comment at the top, ahead of the pages downloaded so far.
				comments.add(0, (Comment) data.getExtras().get("com.melrinix.bref.comment"));
				adapter.notifyDataSetChanged();
			} else if (resultCode == FacebookCommentsForm.FACEBOOK_ERROR_RETURN_CODE) {
				final AlertDialog alertDialog = new AlertDialog.Builder(FacebookComments.this).create();
				alertDialog.setMessage("Impossible de poster le commentaire sur Facebook");

				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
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
		finish();
		overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
	}
	
	/**
	 * Downloads one page of comments off the UI thread and merges it into the activity's list on
	 * completion.
	 */
	private class FBCommentsDownloadTask extends AsyncTask<Void, Void, List<Comment>> {

		private int offset;

		@Override
		protected void onPreExecute() {
			// The number of comments already held is the offset, so each request continues after
			// the rows already shown. It is read here, on the UI thread that changes the list.
			offset = comments.size();
		}

		@Override
		protected List<Comment> doInBackground(Void... params) {
			return FacebookCommentFactory.getComments(FacebookComments.this.current.getFacebookId(), offset);
		}

		@Override
		protected void onPostExecute(List<Comment> comments) {
			// Only when both this page and the whole list are empty does the screen switch to a
			// centred "no comments" message in the parent layout; that branch leaves loading
			// unchanged.
			if (comments.size() == 0 && FacebookComments.this.comments.size() == 0) {
				listView.removeFooterView(footer);
				
				BrefTextView noCommentView = new BrefTextView(mContext);
				noCommentView.setId(FacebookComments.NO_COMMENT_ID);
				noCommentView.setText("Il n'y a pas de commentaires.");
				noCommentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				noCommentView.setLayoutParams(layoutParam);
				RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
				parent.addView(noCommentView);
			} else {
				FacebookComments.this.comments.addAll(comments);
				adapter.notifyDataSetChanged();
				loading = false;
			}

			// Removed on every completion, so the footer is visible only while a download runs.
			listView.removeFooterView(footer);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 25 rows counting the footer and rows 20 to 24 visible, 20 + 5 >= 25 means
		// the end is reached. The second condition needs more rows than one query returns, so a
		// short first page never asks for more.
		boolean loadingTime = (firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount > FacebookCommentFactory.COMMENTS_BY_QUERY;

		// onScroll fires repeatedly while the list sits at the bottom; checking loading keeps
		// those calls from launching overlapping tasks.
		if (loadingTime && !loading) {
			loading = true;
			
			listView.addFooterView(footer);
			new FBCommentsDownloadTask().execute();
		} 
	}
}
