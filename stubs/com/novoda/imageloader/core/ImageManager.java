/*
 * Replacement for the Novoda image loader, handing on to Universal Image Loader: the manager
 * gives each instance its own UIL ImageLoader, set up with the settings' configuration.
 */
package com.novoda.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageManager {

	private final Loader loader;

	public ImageManager(Context context, LoaderSettings settings) {
		// ImageLoader's constructor is protected; an own instance rather than the global one
		// lets a new Application start with its own configuration.
		ImageLoader imageLoader = new ImageLoader() {
		};
		imageLoader.init(settings.getConfiguration());
		loader = new Loader(imageLoader);
	}

	public Loader getLoader() {
		return loader;
	}
}
