/*
 * Replacement for the Novoda image loader, handing on to Universal Image Loader: the settings
 * become a UIL configuration (memory cache, downloader with the connect and read timeouts).
 */
package com.novoda.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class LoaderSettings {

	private final ImageLoaderConfiguration configuration;

	private LoaderSettings(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	ImageLoaderConfiguration getConfiguration() {
		return configuration;
	}

	public static class SettingsBuilder {

		private MemoryCache cache;
		private int connectionTimeout;
		private int readTimeout;

		public SettingsBuilder withCacheManager(MemoryCache cache) {
			this.cache = cache;
			return this;
		}

		/**
		 * UIL's downloader keeps connections open for reuse, which is what false asks for.
		 */
		public SettingsBuilder withDisconnectOnEveryCall(boolean disconnect) {
			// True is ignored too, unlike Novoda's loader, which then closes the connection after
			// each download.
			return this;
		}

		public SettingsBuilder withConnectionTimeout(int milliseconds) {
			this.connectionTimeout = milliseconds;
			return this;
		}

		public SettingsBuilder withReadTimeout(int milliseconds) {
			this.readTimeout = milliseconds;
			return this;
		}

		public LoaderSettings build(Context context) {
			return new LoaderSettings(new ImageLoaderConfiguration.Builder(context)
					.memoryCache(cache)
					.imageDownloader(new BaseImageDownloader(context, connectionTimeout, readTimeout))
					.build());
		}
	}
}
