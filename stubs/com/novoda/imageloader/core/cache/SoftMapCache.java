/*
 * Replacement for the Novoda image loader, handing on to Universal Image Loader: a UIL memory
 * cache keeping the bitmaps through soft references, freed when memory runs short.
 */
package com.novoda.imageloader.core.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class SoftMapCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new SoftReference<Bitmap>(value);
	}
}
