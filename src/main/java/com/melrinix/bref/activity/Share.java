/*
 * Offers three share targets in a dialog for one item described by the launching intent's extras:
 * message, type, URL and thumbnail. The Facebook choice reloads the saved session, runs the SDK
 * login when that session is not valid, and then opens a feed dialog. The other two choices build
 * ACTION_SEND choosers that are started for a result. onCreate fills the fields that the click
 * handler and shareOnFacebook read later. The activity ends when the dialog is cancelled, when the
 * feed dialog returns, or when a chooser comes back cancelled.
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.melrinix.bref.utility.BrefPreferences;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share extends Activity {
	
	/**
	 * Request code for the ACTION_SEND choosers; a cancelled result under this code finishes the
	 * activity in onActivityResult.
	 */
	protected static final int INTENT_ACTIVITY_RESULT_CODE = 0;
	/**
	 * Passed to authorize, so onActivityResult can route the login result back to the SDK.
	 */
	protected static final int FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE = 1;

	private static final String DESCRIPTION = 
			"Bref. Tu peux télécharger l'application bref. http://www.broadcaster.example/brefapp";
    
    /**
     * Extra keys the caller sets on the intent; onCreate reads all four.
     */
    public static final String MESSAGE = "com.melrinix.bref.ShareMessage";
    public static final String TYPE = "com.melrinix.bref.ShareType";
    public static final String URL = "com.melrinix.bref.ShareUrl";
    public static final String THUMB = "com.melrinix.bref.ShareThumb";
    
    /**
     * Values expected in the TYPE extra; any other value gets the generic message text and no
     * picture.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_COUNTER = "counter";
    
    private AlertDialog alert;
    private String message;
    private String type;
    private String url;
    private String thumbImageUrl;
    private Context mContext;
    final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        
        // The intent must carry extras and a non-null TYPE, because every tap calls type.equals.
        final Bundle extras = getIntent().getExtras();
        message = extras.getString(MESSAGE);
        type = extras.getString(TYPE);
        url = extras.getString(URL);
        thumbImageUrl = extras.getString(THUMB);
        
        final CharSequence[] items = {"Facebook", "Twitter", "Mail"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Partager...");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int position) {
		    	
		    	Intent share = null;
		    	String intentMessage;
		    	
		    	// For a video, only the URL follows a fixed sentence; other types join message and
		    	// URL with a space, so message "Salut" and URL u give "Salut u".
		    	if(type.equals(TYPE_VIDEO))
		    		intentMessage = "Bref. J'aime bien cette vidéo. " + url;
		    	else
		    		intentMessage = message + " " + url;
		    	
		    	if(position == 0) {
		    		
		    		if(type.equals(TYPE_COUNTER)) Counter.genereteShareMessage(mContext);
		    		
		    		// The stored token and expiry are loaded on each tap, so a session saved by an
		    		// earlier login skips the authorize step.
		    		facebook.setAccessToken(BrefPreferences.loadFacebookToken(mContext));
		    		facebook.setAccessExpiresIn(BrefPreferences.loadFacebookExpire(mContext));
		    		if (!facebook.isSessionValid())
		    			loginFacebook();
		    		else 
		    			shareOnFacebook();
		    		
		    	} else if (position == 1) {
		    		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		    		sendIntent.setType("text/plain");
		    		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		String shareBody;
		    		// For a counter, the body is the counter message plus the app link instead of
		    		// intentMessage.
		    		if(type.equals(TYPE_COUNTER)) {
		    			shareBody = Counter.genereteShareMessage(mContext) + " http://www.broadcaster.example/brefapp";
		    		}else {
		    			shareBody = intentMessage;
		    		}
		    		sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    		share = Intent.createChooser(sendIntent, "Partager sur...");
		    		
		    	} else if (position == 2) {
		    		/* Create the Intent */
		    		
		    		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		    		String subject = "";
		    		String emailText = intentMessage;
		    		
		    		emailIntent.setType("text/html");
		    		
		    		// The subject stays empty; video and image bodies put the URL on its own line,
		    		// counter uses its own message, and other types keep intentMessage.
		    		if(type.equals(TYPE_VIDEO))
		    			emailText = "Bref. J'aime bien cette vidéo." + System.getProperty("line.separator") + url;
		    		else if(type.equals(TYPE_IMAGE))
		    			emailText = "Bref. J'aime bien cette photo." + System.getProperty("line.separator") + url;
		    		else if(type.equals(TYPE_COUNTER)) {
		    			emailText = Counter.genereteShareMessage(mContext) + " http://www.broadcaster.example/brefapp";
		    		}
		    		
		    		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		    		emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

		    		share = Intent.createChooser(emailIntent, "Envoyer un mail avec...");
		    	}
			    
		    	// share is still null for the Facebook branch, which drives its own flow.
		    	if (share != null)
		    		startActivityForResult(share, INTENT_ACTIVITY_RESULT_CODE);
		        // dismiss does not fire the cancel listener, so the activity stays open while it
		        // waits for the chooser or Facebook result.
		        dialog.dismiss();
		    }
		});
		alert = builder.create();
		// Back or a touch outside the list cancels the dialog and ends the activity.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
			
		});
		alert.show();
    }

    private void loginFacebook() {
    	String[] sPermissions = {
    			"publish_stream"
    			};
    	// The login result arrives through onActivityResult, which passes it to authorizeCallback;
    	// that call drives this listener.
    	facebook.authorize(Share.this, sPermissions, FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE, new Facebook.DialogListener() {
    		public void onComplete(Bundle values) {
    			
    			// Saved so the next tap finds a valid session without logging in again.
    			BrefPreferences.saveFacebookToken(mContext, values.getString(Facebook.TOKEN));
    			BrefPreferences.saveFacebookExpire(mContext, values.getString(Facebook.EXPIRES));
    			
    			String jsonUser;
				try {
					// Blocking Graph request for the user's name and id, which are stored before
					// posting; any exception prints its trace and skips shareOnFacebook, leaving
					// the activity open, as the error and cancel callbacks below also do.
					jsonUser = facebook.request("me");
					JSONObject obj = new JSONObject(jsonUser);
	    			BrefPreferences.saveFacebookUsername(mContext, obj.optString("name"));
	    			BrefPreferences.saveFacebookUserUid(mContext, obj.optString("id"));
	    			
	    			shareOnFacebook();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}

    		public void onFacebookError(FacebookError e) {
    			Log.e("Share", "FacebookError", e);
    		}

    		public void onError(DialogError e) {
    			Log.e("Share", "Error", e);
    		}

    		public void onCancel() {
    			
    		}
    	});
}

	private void shareOnFacebook() {
		Bundle parameters = new Bundle();
		 parameters.putString("format", "json");
		try {
			// One action with name and link, serialised to a JSON array string; if building it
			// throws, the parameter is left out.
			parameters.putString("actions", new JSONArray().put(new JSONObject().put("name", "bref.").put("link", "http://www.broadcaster.example/brefapp")).toString());
		} catch (JSONException e1) {
			
		}
		// link defaults to the item URL; the counter branch replaces it with the app link.
		parameters.putString("link", url);
		parameters.putString("caption", "www.broadcaster.example");
		parameters.putString("description", DESCRIPTION);
		
		// Only image and counter posts get a picture; an unknown type keeps just link, caption and
		// description.
		if(type.equals(TYPE_VIDEO)) {
			parameters.putString("name", message);
		} else if(type.equals(TYPE_IMAGE)) {
			parameters.putString("name", message);
			parameters.putString("picture", thumbImageUrl);
		} else if (type.equals(TYPE_COUNTER)) {
			parameters.putString("link", "http://www.broadcaster.example/brefapp");
			parameters.putString("name", Counter.genereteShareMessage(mContext));
			parameters.putString("picture", "http://mobile.broadcaster.example/images/compteur.png");
		}
		
		// Every outcome of the feed dialog finishes the activity; the toast appears only when the
		// result carries post_id, meaning a post was made.
		facebook.dialog(mContext, "feed", parameters, new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				if (values.containsKey("post_id")) {
					String toastMessage;

					if (type.equals(TYPE_VIDEO)) {
						toastMessage = "Vidéo posté sur votre mur";
					} else if (type.equals(TYPE_IMAGE)) {
						toastMessage = "Photo posté sur votre mur";
					} else if (type.equals(TYPE_COUNTER)) {
						toastMessage = "Compteur posté sur votre mur";
					} else {
						toastMessage = "Message posté sur votre mur";
					}

					Toast toast = Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT);
					toast.show();
				}
				finish();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				finish();
			}

			@Override
			public void onError(DialogError e) {
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
			
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only dismisses, which does not cancel, so pausing does not finish the activity.
		alert.dismiss();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Login results must be forwarded to authorizeCallback. For other requests, a cancelled
		// result finishes the activity.
		if (requestCode == FACEBOOK_AUTHORIZE_ACTIVITY_RESULT_CODE) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}			    
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
