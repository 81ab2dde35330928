/*
 * TextView whose text always uses the bundled Lubalin font in bold; the two-argument constructor
 * passes textAppearance as the default style.
 */
package com.melrinix.bref.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrefTextView extends TextView {

	public BrefTextView(final Context context) {
		this(context, null);
	}

	public BrefTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.textAppearance);
	}

	public BrefTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// The font is loaded from assets each time a view is constructed.
		final Typeface lubalin = Typeface.createFromAsset(context.getAssets(), "fonts/Lubalin.ttf");
		this.setTypeface(lubalin, Typeface.BOLD);
	}
}
