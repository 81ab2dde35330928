/*
 * Sets up process-wide state when the Android application starts: it keeps the application context
 * and builds one image manager backed by a soft-reference map cache, then hands both out through
 * static getters, which return null until onCreate has run.
 */
package com.melrinix.bref;

import android.app.Application;
import android.content.Context;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.SoftMapCache;

public class BrefApplication extends Application {

    private static ImageManager imageManager;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Instantiate the application context
        mContext = getApplicationContext();
        // Initiate the image manager using the following parameters
        LoaderSettings settings = new LoaderSettings.SettingsBuilder()
                .withCacheManager(new SoftMapCache())
                .withDisconnectOnEveryCall(false)
                .withConnectionTimeout(20000)
                .withReadTimeout(30000)
                .build(this);
        // Built once per process in onCreate, so every caller of getImageManager shares this
        // single instance and its cache.
        imageManager = new ImageManager(this, settings);
    }

    public static final ImageManager getImageManager() {
        return imageManager;
    }
    
    public static Context getContext() {
        return mContext;
    }
}
