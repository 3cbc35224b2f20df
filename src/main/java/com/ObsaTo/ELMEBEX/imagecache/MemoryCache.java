/*
 * Keeps bitmaps in one shared instance, keyed by string id, through soft references, so the
 * runtime may reclaim them under memory pressure. get returns null both for a missing id and for a
 * reclaimed bitmap, so callers must be ready to reload. The map is synchronized, so each single
 * call is atomic.
 */
package com.ObsaTo.ELMEBEX.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
	
	private static MemoryCache sharedCache;
	
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	/**
	 * The context argument is not used; the first call creates the single instance and later calls
	 * return it.
	 */
	public static MemoryCache sharedCache(Context context)
	{
		if (sharedCache == null) {
			sharedCache = new MemoryCache();
		}
		return sharedCache;
	}
	
	public Bitmap get(String id) {
		Bitmap bitmap = null;
		if (!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		bitmap = ref.get();
		return bitmap;
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	
	public void clear() {
		cache.clear();
	}

}
