package com.melrinix.bref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery that layouts can hold, as galleries_player does under gallery_player.
 */
public class BrefGallery extends Gallery {

	public BrefGallery(final Context context) {
		super(context);
	}

	public BrefGallery(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public BrefGallery(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
}
