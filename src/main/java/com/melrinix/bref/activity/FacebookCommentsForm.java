/*
 * Lets the user write a comment and post it to the Facebook post whose id arrives as the
 * "facebookPostId" extra, or log out of Facebook. onCreate restores the saved access token and
 * expiry from BrefPreferences. If the session is not valid, it starts Facebook authorization,
 * whose result comes back through onActivityResult and authorizeCallback. The right action-bar
 * button checks the text and runs FacebookCommentPoster; the left one runs FacebookLogout. Both
 * tasks record a result code with setResult and then finish, returning that code to the caller,
 * together with the new Comment on success.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.actionbaritems.ActionBarButton;
import com.melrinix.bref.utility.BrefPreferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookCommentsForm extends Activity {
	private static final String TAG = "FacebookCommentsForm";
	
	/**
	 * Request code the caller passes to startActivityForResult; the two constants below are result
	 * codes this activity sets.
	 */
	public static int FACEBOOK_RETURN = 123456789;
	public static int FACEBOOK_ERROR_RETURN_CODE = 78979879;
	public static int FACEBOOK_LOGOUT = 654321;
	
	private ProgressDialog progress;

	private final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	private EditText facebookText; 

	private Context mContext = this;

	private Long facebookId;

	private InputMethodManager inputMethodManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_comments_form);

		// Bundle.getLong yields 0 when the extra is absent, so the request path would then begin
		// with "0".
		facebookId = getIntent().getExtras().getLong("facebookPostId");

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		BrefActionBar actionBar = (BrefActionBar) findViewById(R.id.actionbar);
		// Shows a modal progress dialog, then logs out off the UI thread; onPause dismisses the
		// dialog if the activity goes away first.
		ActionBarButton leftActionBar = new ActionBarButton(new View.OnClickListener() {
			public void onClick(View view) {
				progress = ProgressDialog.show(mContext, "", "Déconnexion...", true);
				FacebookLogout task = new FacebookLogout();
				task.execute();
			}
		});
		actionBar.setActionLeftBarItem(leftActionBar);
		
		ActionBarButton rightActionBar = new ActionBarButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String comment = facebookText.getText().toString();
				Log.d(TAG, "Posting comment : " + comment);
				// Only a zero-length string is rejected, with a dialog and no request; text made
				// of spaces is sent as typed.
				if (comment.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FacebookCommentsForm.this.mContext);
					builder.setMessage("Veuillez saisir un commentaire")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					progress = ProgressDialog.show(mContext, "", "Publication...", true);
					FacebookCommentPoster task = new FacebookCommentPoster();
					task.execute();
				}
			}
		});
		actionBar.setActionRightBarItem(rightActionBar);
		

		facebookText = (EditText) findViewById(R.id.facebook_text);
		facebookText.requestFocus();
		
		// The saved token and expiry are applied before isSessionValid, so a stored session that
		// has not expired skips the authorization dialog.
		String facebookToken = BrefPreferences.loadFacebookToken(this.mContext);
		Log.d(TAG, "Loading Facebook token");
		facebook.setAccessToken(facebookToken);
		
		String loadFacebookExpire = BrefPreferences.loadFacebookExpire(this.mContext);
		Log.d(TAG, "Loading Facebook expire " + loadFacebookExpire);
		facebook.setAccessExpiresIn(loadFacebookExpire);
		
		
		if (!facebook.isSessionValid()) {
			// publish_stream is the permission requested so that the app can post comments on the
			// user's behalf.
			String[] sPermissions = { "publish_stream" };
			facebook.authorize(this, sPermissions, new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					// Token and expiry are persisted so that the next onCreate can restore the
					// session without asking again.
					BrefPreferences.saveFacebookToken(FacebookCommentsForm.this.mContext, values.getString("access_token"));
					BrefPreferences.saveFacebookExpire(FacebookCommentsForm.this.mContext, values.getString("expires_in"));
					
					try {
						// The "me" Graph request supplies the user's name and id, which
						// FacebookCommentPoster later uses for the local Comment's name and avatar
						// URL. Failures are only printed, which leaves earlier saved values in
						// place.
						String jsonUser = facebook.request("me");
						JSONObject obj = new JSONObject(jsonUser);
						BrefPreferences.saveFacebookUsername(FacebookCommentsForm.this.mContext, obj.optString("name"));
						BrefPreferences.saveFacebookUserUid(FacebookCommentsForm.this.mContext, obj.optString("id"));
					
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFacebookError(FacebookError e) {
					Log.d(TAG, "FBerror");

				}

				@Override
				public void onError(DialogError e) {
					Log.d(TAG, "error");

				}

				@Override
				public void onCancel() {
					Log.d(TAG, "cancel");
					
					// The dialog is non-cancelable and its only button finishes the activity
					// without setting a result.
					AlertDialog.Builder builder = new AlertDialog.Builder(FacebookCommentsForm.this.mContext);
					builder.setMessage("Vous devez vous connecter à Facebook pour poster un commentaire.")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SmartAdFactory.disableSmartAd();
							
							dialog.cancel();
							FacebookCommentsForm.this.finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		SmartAdFactory.disableSmartAd();
		// Passes the login activity's result to the SDK, so the authorize listener receives
		// onComplete, onCancel or an error.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SmartAdFactory.showAd(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Hides the keyboard and dismisses any progress dialog so that neither outlives the
		// window.
		inputMethodManager.hideSoftInputFromWindow(facebookText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		if (progress != null) {
			progress.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		SmartAdFactory.disableSmartAd();
		finish();
	}

	/**
	 * Posts the typed text to the comments edge of facebookId and reports the outcome through
	 * setResult before finishing.
	 */
	private class FacebookCommentPoster extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			try {
				inputMethodManager.hideSoftInputFromWindow(facebookText.getWindowToken(), 0);
				
				Bundle params = new Bundle();
				params.putString("message", facebookText.getText().toString());

				// For a post id of 42 the path is "42/comments", sent with the message as the POST
				// parameter.
				String result = facebook.request(facebookId.toString() + "/" + "comments", params, "POST");
				JSONObject obj = new JSONObject(result);
				
				progress.cancel();

				Log.d(TAG, "posting : " + result);
				//If we found an ID
				if (obj.has("id")){
					Intent resultIntent = new Intent();
					
					Comment newComment = new Comment();
					newComment.setMessage(facebookText.getText().toString());
					
					Calendar cal = Calendar.getInstance();
					// The quoted parts are literal text placed around the day, month name, year,
					// hour and minute; month names follow the default locale.
					SimpleDateFormat sdf = new SimpleDateFormat("'Le 'dd MMMM y', à 'HH'h'mm");
					newComment.setDate(sdf.format(cal.getTime()));
					
					newComment.setAvatarUrl("https://graph.facebook.com/" + BrefPreferences.loadFacebookUserUid(FacebookCommentsForm.this.mContext) + "/picture?type=square");
					newComment.setName(BrefPreferences.loadFacebookUsername(FacebookCommentsForm.this.mContext));
					
					resultIntent.putExtra("com.melrinix.bref.comment", newComment);
					FacebookCommentsForm.this.setResult(Activity.RESULT_OK, resultIntent);
				} else if (!obj.has("error")){
					FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
				}
			} catch (FileNotFoundException e) {
				FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
			} catch (MalformedURLException e) {
				FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
			} catch (IOException e) {
				FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
			} catch (JSONException e) {
				FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
			}	
			
			// Reached on every path, so the form always closes after a single attempt.
			SmartAdFactory.disableSmartAd();
			FacebookCommentsForm.this.finish();
			return null;
		}
	}
	
	/**
	 * Clears the stored token and expiry before calling logout, so the next onCreate finds no
	 * saved session even if the call fails.
	 */
	private class FacebookLogout extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				inputMethodManager.hideSoftInputFromWindow(facebookText.getWindowToken(), 0);

				BrefPreferences.deleteFacebookToken(mContext);
				BrefPreferences.deleteFacebookExpire(mContext);

				String res = facebook.logout(mContext);
				// Only a literal "true" response sets FACEBOOK_LOGOUT; any other response sets no
				// result code here.
				if (res.equals("true")) {
					FacebookCommentsForm.this.setResult(FACEBOOK_LOGOUT);
				}
			} catch (MalformedURLException e) {
				FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
			} catch (IOException e) {
				FacebookCommentsForm.this.setResult(FACEBOOK_ERROR_RETURN_CODE);
			}
			
			SmartAdFactory.disableSmartAd();
			FacebookCommentsForm.this.finish();
			return null;
		}
		
	}
}
