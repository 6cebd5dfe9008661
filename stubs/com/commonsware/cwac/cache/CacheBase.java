// Stands in for com.commonsware.cwac.cache.CacheBase of CommonsWare's cwac-cache library, which no
// registry serves: only its disk cache policy, which SimpleWebImageCache applies.
package com.commonsware.cwac.cache;

import java.io.File;

public abstract class CacheBase {

	/**
	 * Decides whether a cached file is thrown away.
	 */
	public interface DiskCachePolicy {
		boolean eject(File f);
	}
}
