/*
 * Shows a swipeable gallery of item pictures, loading either the full catalog or the hidden items
 * depending on the launching intent's action. The selected position in `current` is shared by the
 * selection listener, the "n sur total" title, the share item's URL and the comment button.
 * Hidden-item mode turns off both sharing and comments. Tapping a picture fades the action bar and
 * comment button out or back in, and a long press opens the video player when the item has a video
 * URL. With a non-empty list, a background task also stores the catalog count under
 * "bubbleCatalog".
 */
package com.melrinix.bref.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.melrinix.bref.BrefApplication;
import com.melrinix.bref.R;
import com.melrinix.bref.beans.CatalogItem;
import com.melrinix.bref.beans.Episode;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.BrefButton;
import com.melrinix.bref.ui.BrefGallery;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.ui.actionbaritems.ActionBarShare;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

import java.io.Serializable;
import java.util.List;

/**
 * Gallery of catalog items (or hidden items).
 * 
 */

public class Catalog3000 extends Activity {

	/**
	 * Assigned only when the list is non-empty, so it stays null on the empty-data screen.
	 */
	private BrefGallery gallery;
	/**
	 * Lets the anonymous listeners and the adapter reach the activity as a Context.
	 */
	private Context mContext = this;
	private List<CatalogItem> datas;
	private BrefActionBar actionBar;
	private ActionBarShare actionBarItem;
	private BrefButton comment;
	/**
	 * Zero-based index of the selected picture, written by onItemSelected and read by the comment
	 * button, so the comment screen receives the item currently on screen.
	 */
	private int current = 0;
	/**
	 * Both flags are cleared in hidden-item mode; showComment guards every use of the comment
	 * button, and shareable guards every use of actionBarItem, which is never created when sharing
	 * is off.
	 */
	private boolean showComment = true;
	private boolean shareable = true;
	/**
	 * Set when a fade starts and cleared in onAnimationEnd, so taps made during a fade are
	 * ignored.
	 */
	private boolean animationRunning = false;

	/**
	 * Default constructor.
	 */
	public Catalog3000() {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleries_player);

		// Only the action "com.melrinix.bref.CATALOG3000" selects the catalog; any other action
		// shows hidden items with no share or comment.
		if (getIntent().getAction().equals("com.melrinix.bref.CATALOG3000")) {
			datas = BeanFactory.getCatalog();
		} else {
			datas = BeanFactory.getHiddenItems();
			shareable = false;
			showComment = false;
		}
		// Looked up before the branch so the empty-data case below can hide the button as well.
		comment = (BrefButton) findViewById(R.id.comments);
		if (!showComment) {
			/* Hide the comment button when comments are disabled. */
			comment.setVisibility(View.GONE);
		}

		actionBar = (BrefActionBar) findViewById(R.id.actionbar);
		/* Case when there is no datas */
		if (datas.size() == 0) {
			// On an empty list a centred message fills the parent layout and the title becomes
			// "Oops"; no adapter or listeners are attached.
			BrefTextView textView = new BrefTextView(this);
			textView.setText("Désolé, il n'y a pas de publicités disponibles.");
			textView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			textView.setLayoutParams(layoutParam);
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
			parent.addView(textView);
			actionBar.setTitle("Oops");
			comment.setVisibility(View.GONE);
		} else {
			// The title starts at the first item, e.g. "1 sur 12" for twelve items, and
			// onItemSelected keeps it in step.
			actionBar.setTitle("1 sur " + datas.size());
			if (shareable) {
				// Built for the first item because current is still 0 here; each later selection
				// rewrites the URL and thumbnail.
				actionBarItem = new ActionBarShare(this, "image",
						"http://mobile.sketch-app.example/api/facebook/share/" + datas.get(current).getFacebookId(), 
						"Bref. J'ai consulté le catalogue 3000.");
				actionBar.setActionRightBarItem(actionBarItem);
			}

			if (showComment) {
				comment = (BrefButton) findViewById(R.id.comments);
				comment.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SmartAdFactory.disableSmartAd();
						Intent commentIntent = new Intent("com.melrinix.bref.COMMENT");
						// Sends the item selected at click time; the cast is needed because the
						// extra must be Serializable.
						commentIntent.putExtra("com.melrinix.bref.bean",
								(Serializable) datas.get(current));
						startActivity(commentIntent);
						overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
					}
				});
			}

			gallery = (BrefGallery) findViewById(R.id.gallery_player);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// The position is zero-based, so the third picture of twelve shows "3 sur 12".
					current = pos;
					actionBar.setTitle(String.valueOf(pos + 1) + " sur "
							+ datas.size());
					if (shareable) {
						CatalogItem catalogItem = datas.get(pos);
						actionBarItem.setUrl("http://mobile.sketch-app.example/api/facebook/share/"
								+ catalogItem.getFacebookId());
						actionBarItem.setThumbUrl(catalogItem.getPictureUrl());
					}

				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			gallery.setAdapter(new BaseAdapter() {

				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A new ImageView is built on every call, with the picture stretched to fill
					// the gallery cell.
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setAdjustViewBounds(true);
					// stub_image is shown while the picture loads and stub_video if loading fails;
					// the tag tells the shared loader which URL to fetch into this view.
					ImageTagFactory imageTagFactory = new ImageTagFactory(
							mContext, R.drawable.stub_image);
					imageTagFactory.setErrorImageId(R.drawable.stub_video);
					ImageTag imageTag = imageTagFactory.build(datas.get(
							position).getPictureUrl());
					imageView.setTag(imageTag);
					BrefApplication.getImageManager().getLoader().load(imageView);
					return imageView;
				}

				public long getItemId(int position) {
					return position;
				}

				public Object getItem(int position) {
					return datas.get(position);
				}

				public int getCount() {
					return datas.size();
				}
			});

			gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Uses the gallery's selected item rather than the long-pressed position, and
					// does nothing when that item has no video URL.
					String url = datas.get(gallery.getSelectedItemPosition())
							.getVideoUrl();
					if (url != null) {
						SmartAdFactory.disableSmartAd();
						Intent videoIntent = new Intent("com.melrinix.bref.VIDEO_PLAYER");
						Episode episode = new Episode();
						episode.setVideoUrl(url);
						videoIntent.putExtra("com.melrinix.bref.episode", episode);
						mContext.startActivity(videoIntent);
					}
					// Returning true consumes the long press, so no click event follows it.
					return true;
				}

			});

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!animationRunning) {
						animationRunning = true;
						AlphaAnimation anim;
						// The direction follows the current visibility: a visible bar fades from
						// opaque to transparent, a hidden one from transparent to opaque.
						if (actionBar.isShown()) {
							anim = new AlphaAnimation(1, 0);
						} else {
							anim = new AlphaAnimation(0, 1);
						}
						anim.setDuration(250);
						anim.setRepeatCount(0);
						anim.setAnimationListener(new Animation.AnimationListener() {

							// Visibility is switched only when the 250 ms fade ends, using the
							// same isShown test that picked its direction.
							public void onAnimationEnd(Animation animation) {
								if (actionBar.isShown()){
									actionBar.setVisibility(View.GONE);
									if (showComment) {
										comment.setVisibility(View.GONE);
									}
								} else {
									actionBar.setVisibility(View.VISIBLE);
									if (showComment) {
										comment.setVisibility(View.VISIBLE);
									}
								}
								animationRunning = false;
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationStart(Animation animation) {
							}
						});

						actionBar.startAnimation(anim);
						if (showComment) {
							// The same animation object drives both views, so they fade in step.
							comment.startAnimation(anim);
						}
					}
				}

			});

			/* update bubble */
			int num = BeanFactory.countCatalog();
			PreferenceUpdaterTask preferencesUpdater = new PreferenceUpdaterTask(
					this, "bubbleCatalog",
					num);
			preferencesUpdater.execute();
		}
	}

	/**
	 * Only the comment button is resized, and only while it is shown. In landscape its width is
	 * 300 dp in pixels, e.g. 450 px at density 1.5.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				&& showComment) {
			ViewGroup.LayoutParams lp = comment.getLayoutParams();
			float scale = getResources().getDisplayMetrics().density;
			lp.width = (int) (300 * scale);
			comment.setLayoutParams(lp);
			comment.invalidate();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
				&& showComment) {
			// In portrait the layout width is set to wrap content and the button width to 100 px.
			ViewGroup.LayoutParams lp = comment.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			comment.setWidth(100);
			comment.invalidate();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SmartAdFactory.showAd(this);
	}

	@Override
	public void onBackPressed() {
		// Leaving turns the ad off and plays the zoom transition, as the other screens do.
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();
		finish();
		overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
	}
}
