package be.syderel.roularta.be.lazyloading;

import android.content.Context;

import be.syderel.roularta.be.common.Util;

import java.io.File;

/**
 * Maps an image URL to its file in the shared image cache folder. The same URL always gives the
 * same file, whatever the context (which may be null), so loaders and the gallery share files.
 */
public class FileCache {

	public FileCache(Context context) {
	}

	public File getFile(String url) {
		return Util.getFileMD5(url);
	}
}
