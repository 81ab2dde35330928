/*
 * Replacement for the Novoda image loader, handing on to Universal Image Loader: shows in a view
 * the image named by the ImageTag set as the view's tag.
 */
package com.novoda.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.novoda.imageloader.core.model.ImageTag;

public class Loader {

	private final ImageLoader imageLoader;

	Loader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Shows the loading image, then the downloaded one, or the error image for a failed, null or
	 * empty URL. UIL keys the view itself, so a recycled view ends with its latest tag's image.
	 */
	public void load(ImageView view) {
		ImageTag tag = (ImageTag) view.getTag();
		imageLoader.displayImage(tag.getUrl(), view, tag.getOptions());
	}
}
