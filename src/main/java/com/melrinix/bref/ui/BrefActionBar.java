/*
 * Compound action bar view that inflates its own layout, shows a title and up to two optional
 * buttons, and lets callers change its background. Child views are looked up by id on first use
 * and cached in fields, so each setter works whether or not it has run before. The title can come
 * from a styleable XML attribute or from setTitle.
 */
package com.melrinix.bref.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrinix.bref.R;
import com.melrinix.bref.ui.actionbaritems.ActionBarButton;
import com.melrinix.bref.ui.actionbaritems.ActionBarItem;

public class BrefActionBar extends LinearLayout {

	private Context mContext;
	private BrefTextView textView;

	private Button leftButton;
	private Button rightButton;

	private String title;

	private RelativeLayout layout;

	public BrefActionBar(final Context context) {
		this(context, null);
	}

	/**
	 * The bar layout is inflated and added before the attributes are read, because setTitle needs
	 * the title view to exist. The TypedArray is recycled afterwards, as the framework requires.
	 */
	public BrefActionBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		final View view = inflate(context, R.layout.bref_action_bar, null);
		this.addView(view);
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BrefActionBar);
		final CharSequence titleValue = attributes.getString(R.styleable.BrefActionBar_title);
		if (titleValue != null) {
			setTitle(titleValue.toString());
		}
		attributes.recycle();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Shows the left button with the item's icon as its background, the fixed label "Déconnexion"
	 * and the item's click action.
	 */
	public void setActionLeftBarItem(final ActionBarItem button) {
		if (leftButton == null) {
			leftButton = (Button) findViewById(R.id.action_left_bar_button);
		}
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(button.getIconResource());
		leftButton.setText("Déconnexion");
		if (button != null) {
			leftButton.setOnClickListener(button.getOnClickAction());
		}
	}

	public void setActionRightBarItem(final ActionBarItem button) {
		if (rightButton == null) {
			rightButton = (Button) findViewById(R.id.action_right_bar_button);
		}
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(button.getIconResource());
		// ActionBarButton items get the label "Publier". Any other item keeps its text and is
		// narrowed to 45 dp, which is 90 px at density 2.
		if (button instanceof ActionBarButton) {
			rightButton.setText("Publier");
		} else {
			final float scale = mContext.getResources().getDisplayMetrics().density;
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
			params.width = (int) (45 * scale);
			rightButton.setLayoutParams(params);
		}
		if (button != null) {
			rightButton.setOnClickListener(button.getOnClickAction());
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stores the title for getTitle and also pushes it to the title view.
	 */
	public void setTitle(final String title) {
		this.title = title;
		if (textView == null) {
			textView = (BrefTextView) findViewById(R.id.action_bar_title);
		}
		textView.setText(title);
	}

	public void setBackground(final int idBackground) {
		if (layout == null) {
			layout = (RelativeLayout) findViewById(R.id.action_bar_layout);
		}

		layout.setBackgroundResource(idBackground);
	}
}
