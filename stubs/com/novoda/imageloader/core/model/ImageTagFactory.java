/*
 * Replacement for the Novoda image loader, handing on to Universal Image Loader: builds the
 * ImageTag of a URL, shown with the loading image first and the error image when it fails.
 */
package com.novoda.imageloader.core.model;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageTagFactory {

	private final int loadingImageId;
	private int errorImageId;

	public ImageTagFactory(Context context, int loadingImageId) {
		this.loadingImageId = loadingImageId;
	}

	public void setErrorImageId(int errorImageId) {
		this.errorImageId = errorImageId;
	}

	public ImageTag build(String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImageId)
				.showImageForEmptyUri(errorImageId)
				.showImageOnFail(errorImageId)
				.cacheInMemory(true)
				.build();
		return new ImageTag(url, options);
	}
}
