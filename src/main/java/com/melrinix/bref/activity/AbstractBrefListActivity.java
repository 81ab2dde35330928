package com.melrinix.bref.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrinix.bref.R;
import com.melrinix.bref.adapters.BrefListAdapter;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;

/**
 * Base class for activities that display a list with the Bref action bar.
 * 
 */
public abstract class AbstractBrefListActivity extends ListActivity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bref_list_activity);
		BrefActionBar actionBar = (BrefActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getActivityTitle());
		
		// The listener and adapter hooks run inside this base onCreate, so anything a subclass
		// sets up after its own call to super.onCreate is not ready yet when they are called.
		ListView listView = getListView();
		listView.setOnItemClickListener(getOnClickListener());
		listView.setAdapter(getAdapter());
		updateCounterPreferences();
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
		// The zoom transition is applied right after finish so that it is used for this activity's
		// exit.
		finish();
		overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
	}
	
	/** called in onCreate */
	public abstract AdapterView.OnItemClickListener getOnClickListener();
	
	/** called in onCreate */
	public abstract BrefListAdapter getAdapter();
	
	/** called in onCreate */
	public abstract String getActivityTitle();
	
	/** called at the end of onCreate */
	public abstract void updateCounterPreferences();
}
