package com.melrinix.bref.activity;

import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.LEFT_OF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.smartadserver.android.library.SASInterstitialView;
import com.melrinix.bref.R;
import com.melrinix.bref.adapters.HomeScreenAdapter;
import com.melrinix.bref.beans.CounterMessage;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.ui.HomeScreenIcon;
import com.melrinix.bref.ui.PagedView;
import com.melrinix.bref.ui.PagedView.OnPagedViewChangeListener;
import com.melrinix.bref.utility.BrefPreferences;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends Activity {

	/**
	 * View ids for the credits and dot labels, so the RelativeLayout LEFT_OF rules below can chain
	 * mentions, dot and credits leftward from the right edge.
	 */
	private static final int CREDIT_ID = 321654789;
	private static final int DOT_ID = 321654289;
	private static final int LEGALS_FONT_SIZE = 12;

	private PagedView viewFlipper;
	private ImageView pager;

	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;

	/**
	 * Bubble numbers per grid position; the same arrays are handed to the adapters and are zeroed
	 * in place when an icon with a bubble is tapped.
	 */
	private int[] iconBubblePage1;
	private int[] iconBubblePage2;
	private TypedArray iconsPage1;
	private TypedArray iconsPage2;
	/**
	 * Intent action strings indexed by grid position; each must line up with the icon at the same
	 * index in the matching TypedArray.
	 */
	private String[] intentsPage1;
	private String[] intentsPage2;

	GestureDetector gestureDetector;

	SASInterstitialView mInterstitialView;

	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homescreen);

		SmartAdFactory.showAd(this);

		// get stored JSON data from preferences
		String dataJson = BrefPreferences.loadJsonData(mContext);
		// initialize beanFactory with cached data
		BeanFactory.initialize(mContext, dataJson);

		// Initialize array by loading data from xml file
		iconsPage1 = getResources().obtainTypedArray(R.array.homescreen_page1_icons);
		intentsPage1 = getResources().getStringArray(R.array.homescreen_page1_intents);

		// Initialize array by loading data from xml file
		iconsPage2 = getResources().obtainTypedArray(R.array.homescreen_page2_icons);
		intentsPage2 = getResources().getStringArray(R.array.homescreen_page2_intents);

		// Must run after BeanFactory.initialize, since every counter is computed from its counts.
		iconBubblePage1 = generateBubbleCounterPage1();
		GridView gridPage1 = generateGridView(this, iconsPage1, iconBubblePage1);

		// Handle on item click
		gridPage1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SmartAdFactory.disableSmartAd();
				HomeScreenIcon icon = (HomeScreenIcon) v;
				// Fades the icon from full to half opacity over 500 ms as tap feedback.
				AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
				buttonClick.setDuration(500);
				buttonClick.setRepeatMode(Animation.REVERSE);
				icon.startAnimation(buttonClick);

				// Only an icon showing a bubble is reset: the array slot, the icon's flag and its
				// number all go to 0, then invalidate asks for a redraw so the bubble disappears.
				if (icon.isCounterEnabled()) {
					iconBubblePage1[position] = 0;
					icon.setCounterEnabled(false);

					icon.setBubbleCounter(0);
					icon.invalidate(icon.getHeight() - 15, 0, 0, 15);
				}

				// The tapped position picks the action, e.g. position 2 starts intentsPage1[2];
				// the zoom transition replaces the default one.
				Intent intent = new Intent(intentsPage1[position]);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_quit_enter, R.anim.zoom_quit_exit);
			}
		});

		// Page two wraps its grid in a RelativeLayout so the footer labels can be pinned over its
		// bottom edge.
		RelativeLayout page2 = new RelativeLayout(mContext);
		LayoutParams page2Layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		page2.setLayoutParams(page2Layout);
	
		iconBubblePage2 = generateBubbleCounterPage2();
		GridView gridPage2 = generateGridView(this, iconsPage2, iconBubblePage2);

		// Handle on item click
		gridPage2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Handle vibrator and sound on fourth icon click
				if (position == 3) {
					// The player is created on the first such tap and reused afterwards; onDestroy
					// releases it.
					if (mediaPlayer == null) {
						mediaPlayer = MediaPlayer.create(HomeScreen.this, R.raw.canard);
					}
					// Taps while the sound is still playing are ignored, so neither the sound nor
					// the vibration restarts.
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// Vibrate for 1000 milliseconds
						vibrator.vibrate(1000);
					}
				} else {
					// Same bubble reset and launch as page one, indexed into iconBubblePage2 and
					// intentsPage2.
					SmartAdFactory.disableSmartAd();
					HomeScreenIcon icon = (HomeScreenIcon) v;
					AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
					buttonClick.setDuration(500);
					buttonClick.setRepeatMode(Animation.REVERSE);
					icon.startAnimation(buttonClick);

					if (icon.isCounterEnabled()) {
						iconBubblePage2[position] = 0;
						icon.setCounterEnabled(false);

						icon.setBubbleCounter(0);
						icon.invalidate(icon.getHeight() - 15, 0, 0, 15);
					}

					Intent intent = new Intent(intentsPage2[position]);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_quit_enter, R.anim.zoom_quit_exit);
				}
			}
		});
		page2.addView(gridPage2);

		// Converts dp to pixels for the paddings below: at density 2.0, the 45 dp bottom padding
		// becomes 90 px.
		float scale = getResources().getDisplayMetrics().density;

		// Footnote left (copyright)
		BrefTextView canal = new BrefTextView(mContext);
		canal.setText("© 2012 - NORDLYS TV");
		canal.setTextSize(LEGALS_FONT_SIZE);
		canal.setTextColor(Color.parseColor("#777777"));
		LayoutParams canalParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		canalParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		canalParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		canal.setPadding((int) (5.0f * scale), 0, 0, (int) (45.0f * scale));
		canal.setLayoutParams(canalParams);
		page2.addView(canal);

		// Footnote right (Crédits)
		BrefTextView credits = new BrefTextView(mContext);
		// The id lets the dot's LEFT_OF rule find this label.
		credits.setId(CREDIT_ID);
		credits.setText("Crédits");
		credits.setTextSize(LEGALS_FONT_SIZE);
		credits.setTextColor(Color.parseColor("#777777"));
		credits.setPadding(0, 0, (int) (5.0f * scale), (int) (45.0f * scale));
		LayoutParams creditsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		creditsParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		creditsParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		credits.setLayoutParams(creditsParams);
		credits.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartAdFactory.disableSmartAd();
				Intent intent = new Intent("com.melrinix.bref.LEGAL");
				// LegalViewer reads this path from its URL extra and loads it into a WebView; the
				// slide-up transition pairs with the slide-down one LegalViewer plays on back.
				intent.putExtra(LegalViewer.URL, "file:///android_res/raw/" + "credits" + ".html");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
			}
		});
		page2.addView(credits);

		// Dot
		BrefTextView dot = new BrefTextView(mContext);
		dot.setText(" • ");
		dot.setTextSize(LEGALS_FONT_SIZE);
		dot.setId(DOT_ID);
		dot.setTextColor(Color.parseColor("#777777"));
		dot.setPadding(0, 0, 0, (int) (45.0f * scale));
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dot sits just left of credits and mentions sits left of the dot, so the three read
		// right-aligned as mentions, dot, credits.
		dotParams.addRule(LEFT_OF, CREDIT_ID);
		dotParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		dot.setLayoutParams(dotParams);
		page2.addView(dot);

		// Footnote right (Mentions Légales)
		BrefTextView mentions = new BrefTextView(mContext);
		mentions.setText("Mentions Légales");
		mentions.setTextSize(LEGALS_FONT_SIZE);
		mentions.setTextColor(Color.parseColor("#777777"));
		mentions.setPadding(0, 0, 0, (int) (45.0f * scale));
		LayoutParams mentionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mentionsParams.addRule(LEFT_OF, DOT_ID);
		mentionsParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mentions.setLayoutParams(mentionsParams);
		mentions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartAdFactory.disableSmartAd();
				Intent intent = new Intent("com.melrinix.bref.LEGAL");
				// Same flow as credits, loading mentions.html instead.
				intent.putExtra(LegalViewer.URL, "file:///android_res/raw/" + "mentions" + ".html");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
			}
		});
		page2.addView(mentions);

		// Index 0 is the first grid and index 1 the second page; the adapter and the page-change
		// listener both rely on this order.
		final List<View> pages = new ArrayList<View>();
		pages.add(gridPage1);
		pages.add(page2);

		pager = (ImageView) findViewById(R.id.pager);

		viewFlipper = (PagedView) findViewById(R.id.flipper);
		viewFlipper.setOnPageChangeListener(new OnPagedViewChangeListener() {
			@Override
			public void onStopTracking(PagedView pagedView) {
			}

			@Override
			public void onStartTracking(PagedView pagedView) {
			}

			@Override
			public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
				// Page 0 shows the first indicator image; any other page shows the second.
				if (newPage == 0) {
					pager.setImageResource(R.drawable.home_page_1);
				} else {
					pager.setImageResource(R.drawable.home_page_2);
				}
			}
		});

		// Returns the prebuilt page views and ignores the recycled view argument, so each page
		// keeps its own views and listeners.
		viewFlipper.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				return pages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forces the flipper to redraw when a launched activity returns a result.
		getWindow().getDecorView().findViewById(R.id.flipper).invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interstitial is torn down only if one was set; the player exists only after a
		// fourth-icon tap on page two.
		if (mInterstitialView != null) {
			mInterstitialView.onDestroy();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the ad call from onCreate each time the screen returns; the click handlers call
		// disableSmartAd before leaving.
		SmartAdFactory.showAd(this);
	}

	/**
	 * Builds one page grid with two columns stretched to fill the width, 25 dp between rows, a
	 * transparent selector, and a HomeScreenAdapter fed the icons and the bubble array.
	 */
	private static GridView generateGridView(Context context, TypedArray icons, int[] bubbleCounter) {

		float density = context.getResources().getDisplayMetrics().density;

		GridView gridView = new GridView(context);
		gridView.setAdapter(new HomeScreenAdapter(context, icons, bubbleCounter));
		gridView.setGravity(Gravity.TOP);

		// Setup gridView layout params
		gridView.setNumColumns(2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing((int)(25.0f * density));
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		gridView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE keeps drags from the grid's own touch handling;
				// other actions return false and still reach it, so item clicks keep working.
				boolean isMove = event.getAction() == MotionEvent.ACTION_MOVE;
				return isMove;
			}
		});

		return gridView;
	}

	/**
	 * One bubble per page-one position, in the order videos, sound box, pictures, contacts,
	 * messages, catalog. Each is the BeanFactory count minus the stored count, floored at 0: 12
	 * videos with 9 stored gives 3, while 7 with 9 stored gives 0 rather than -2.
	 */
	private int[] generateBubbleCounterPage1() {

		int storedCount;

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleVideos");
		int countVideos = BeanFactory.countVideos();
		int diffVideos = countVideos - storedCount;
		if (diffVideos < 0) {
			diffVideos = 0;
		}

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleSoundBox");
		int countSoundbox = BeanFactory.countSoundbox();
		int diffSoundbox = countSoundbox - storedCount;
		if (diffSoundbox < 0) {
			diffSoundbox = 0;
		}

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubblePictures");
		int countPictures = BeanFactory.countPictures();
		int diffPictures = countPictures - storedCount;
		if (diffPictures < 0) {
			diffPictures = 0;
		}

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleContacts");
		int countContacts = BeanFactory.countContacts();
		int diffContacts = countContacts - storedCount;
		if (diffContacts < 0) {
			diffContacts = 0;
		}

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleMessages");
		int countMessages = BeanFactory.countMessages();
		int diffMessages = countMessages - storedCount;
		if (diffMessages < 0) {
			diffMessages = 0;
		}

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleCatalog");
		int countCatalog = BeanFactory.countCatalog();
		int diffCatalog = countCatalog - storedCount;
		if (diffCatalog < 0) {
			diffCatalog = 0;
		}

		// This order must match the icon and intent arrays, since the grid position indexes all
		// three.
		int[] tab = new int[] {diffVideos, diffSoundbox, diffPictures, diffContacts, diffMessages, diffCatalog};
		return tab;
	}

	/**
	 * 
	 * @return tab[0] = music bubble content. tab[1] = counter bubble content. tab[2] = todo bubble content.
	 * */
	private int[] generateBubbleCounterPage2() {
		int storedCount;

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleMusics");
		int countMusics = BeanFactory.countMusics();
		int diffMusics = countMusics - storedCount;
		if (diffMusics < 0) {
			diffMusics = 0;
		}

		storedCount = BrefPreferences.getBubbleCounter(mContext, "bubbleTodos");
		int countTodos = BeanFactory.countTodos();
		int diffTodos = countTodos - storedCount;
		if (diffTodos < 0) {
			diffTodos = 0;
		}

		// Generate bubble for counter element.
		int countMessage = 0;

		// Message timestamps are compared with the seconds elapsed since the saved start time; a
		// start saved 90,000 ms ago gives currentTime 90.
		long mStartTime = BrefPreferences.loadCounterDate(this);
		long currentTime = (System.currentTimeMillis() - mStartTime)/1000;
		// Messages are checked only when the loaded start time is above -1; otherwise the counter
		// flag stays 0.
		if (mStartTime > -1) {
			long lastMessageTimeStamp = BrefPreferences.loadLastTimeStamp(this);
			List<CounterMessage> listCounterMessages = BeanFactory.getCounterMessages();
			for (int i = 0; i < listCounterMessages.size(); i++) {
				CounterMessage message = listCounterMessages.get(i);
				long ts = message.getTimestamp();
				// Message timestamps are treated as elapsed seconds. Only the first match after the
				// last saved one counts, so the flag is at most 1.
				if (ts > lastMessageTimeStamp && ts < currentTime) {
					countMessage = 1;
					// Saving ts raises the threshold, so the same message won't light the bubble
					// on a later visit. With 30 saved, currentTime 90 and timestamps 20, 45, 60,
					// message 45 sets the flag and becomes the new threshold.
					BrefPreferences.saveLastTimeStamp(this, ts);
					break;
				}
			}
		}

		// Slots 3 and 4 keep Java's default 0; index 3 is the sound icon, which has no count of
		// its own.
		int[] tab = new int[5];
		tab[0] = diffMusics;
		tab[1] = countMessage;
		tab[2] = diffTodos;
		return tab;
	}
}
