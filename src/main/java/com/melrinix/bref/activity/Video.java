/*
 * Lists every episode from BeanFactory under a search header and narrows the list as the user
 * types. The search EditText lives in a header view that is inflated separately and added to the
 * ListView. Text changes feed the VideoAdapter's filter, and a delayed task then reads the
 * adapter's count to update the result label. onCreate also hands the video count to a
 * PreferenceUpdaterTask, and the keyboard is dismissed both on Done and on pause.
 */
package com.melrinix.bref.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.VideoAdapter;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

import java.util.List;

public class Video extends ListActivity {

	/**
	 * Read once when the activity object is constructed, before onCreate runs.
	 */
	private List<Episode> episodes = BeanFactory.getEpisodes();
	private EditText search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		
		final ListView list = getListView();
		list.setTextFilterEnabled(true);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = layoutInflater.inflate(R.layout.videos_search, null);
		
		search = (EditText) content.findViewById(R.id.search);
		search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Selecting all on touch lets the next keystroke replace the previous query;
				// returning false leaves normal touch handling in place.
				search.selectAll();
				return false;
			}
		});
		
		search.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.button_search, 0);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int action, KeyEvent event) {
				// Done hides the keyboard and moves focus to the list; any other action returns
				// false so the default handling runs.
				if(action == EditorInfo.IME_ACTION_DONE){
					// Dismiss keyboard
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
					list.requestFocus();
					return true;
				}
				return false;
			}
		});
		
		list.addHeaderView(content);
		list.clearFocus();
		
		// Posted so it runs after the list has laid out. Position 0 is the search header, so
		// selecting 1 scrolls it out of view until the user scrolls up.
		list.post(new Runnable() {
			public void run() {
				list.setSelection(1);
			}
		});
		
		final BrefTextView searchResult = (BrefTextView) content.findViewById(R.id.search_result);
		int numberOfResults = episodes.size();
		// The initial label always uses the plural form, even for 0 or 1 episode.
		searchResult.setText(numberOfResults + " résultats");
		
		final VideoAdapter adapter = new VideoAdapter(this, R.layout.videos_item, episodes);
		setListAdapter(adapter);
		
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filtering runs asynchronously, so the count is read 250 ms later. Each edit
				// posts its own runnable with no cancellation. The label reads "résultat" for 0 or
				// 1 and adds "s" above 1, e.g. 3 gives "3 résultats".
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int numberOfResults = adapter.getCount();
						String searchTxt = numberOfResults + " résultat";
						if(numberOfResults > 1)
							searchTxt += "s";
						searchResult.setText(searchTxt);
					}
				}, 250);
			}
		});
		
		int videos = BeanFactory.countVideos();
		PreferenceUpdaterTask videosTask = new PreferenceUpdaterTask(this, "bubbleVideos", videos);
		videosTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismiss keyboard
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();
		overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SmartAdFactory.showAd(this);
	}
}
