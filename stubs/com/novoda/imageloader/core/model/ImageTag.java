/*
 * Replacement for the Novoda image loader, handing on to Universal Image Loader: what a view's
 * tag asks the loader for, a URL and the UIL options naming the loading and error images.
 */
package com.novoda.imageloader.core.model;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageTag {

	private final String url;
	private final DisplayImageOptions options;

	ImageTag(String url, DisplayImageOptions options) {
		this.url = url;
		this.options = options;
	}

	public String getUrl() {
		return url;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}
}
