/*
 * Provides a lazily created singleton that holds a Volley disk cache kept in the "chips" folder
 * under the app cache directory.
 */
package com.jalvanex.abelib.util;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DiskBasedCache;

import java.io.File;

public class CacheManager {

	private static final String DEFAULT_CACHE_DIR = "chips";
	private Cache mCache ;

	static class CacheManagerHolder {
		static final CacheManager INSTANCE = new CacheManager();

		private CacheManagerHolder() {}
    }
	
	CacheManager(){}
	
	public static CacheManager getInstance() {
		return CacheManagerHolder.INSTANCE;
	}
	
	/**
	 * Must be called before getCache, which returns null until then; calling it again replaces the
	 * cache object.
	 */
	public void init(final Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		mCache = new DiskBasedCache(cacheDir);
	}
	
	public Cache getCache() {
		return mCache;
	}

}
