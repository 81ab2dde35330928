/*
 * Button that always draws its text in the bundled Lubalin font, bold, white, at 22 sp; the
 * buttonStyle default keeps the platform button look.
 */
package com.melrinix.bref.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.EventListener;

public class BrefButton extends Button implements EventListener {

	public BrefButton(final Context context) {
		this(context, null);
	}

	public BrefButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public BrefButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// The typeface is loaded from assets again for each button that is constructed.
		final Typeface lubalin = Typeface.createFromAsset(context.getAssets(), "fonts/Lubalin.ttf");
		this.setTypeface(lubalin, Typeface.BOLD);
		setTextSize(22);
		setTextColor(Color.WHITE);
	}

}
