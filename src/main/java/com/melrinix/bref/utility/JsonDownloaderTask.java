package com.melrinix.bref.utility;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the text at params[0] in the background, then saves it with saveJsonData on the UI
 * thread.
 */
public class JsonDownloaderTask extends AsyncTask<String, Integer, String> {

	private String TAG = "JsonDownloaderTask";
	
	private Context mContext;
	
	private boolean finished = false;
	
	public JsonDownloaderTask(Context context) {
		mContext = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		URL url;
		
		StringBuffer sb = new StringBuffer();
		
		try {			
			// Get json data
			url = new URL(params[0]);
			
			InputStream is = url.openStream();
			// The feed is UTF-8 JSON, so accented text is decoded as such.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String s;
			try {
				// readLine strips line endings, so the lines are joined with no separator between
				// them.
				while ((s = reader.readLine()) != null) {
					sb.append(s);
				}
			} finally {
				reader.close();
			}
			
		} catch (MalformedURLException mue) {
			// Whatever was read so far is returned

		} catch (IOException ioe) {
			// A download cut short returns nothing, so the stored JSON is kept
			sb.setLength(0);
		}
		
		return sb.toString();		
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		return;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// An empty result, from a failed or empty download, leaves the stored JSON and finished
		// untouched.
		if(result.length() != 0) {			
			boolean saved = BrefPreferences.saveJsonData(mContext, result);
			if (!saved) {
				finished = false;
			} else {
				finished = true;
			}
		}		
	}
	
	/**
	 * Stays false until a non-empty result has been committed successfully.
	 */
	public boolean isFinished() {
		return finished;
	}
	
}
