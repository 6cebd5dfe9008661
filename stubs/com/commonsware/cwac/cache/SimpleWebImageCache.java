// Stands in for com.commonsware.cwac.cache.SimpleWebImageCache of CommonsWare's cwac-cache library,
// which no registry serves: a small working web image cache with the members the app uses.
package com.commonsware.cwac.cache;

import android.graphics.drawable.Drawable;

import com.commonsware.cwac.bus.AbstractBus;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads an image URL into a file under root (named by the URL's MD5) and keeps it there
 * until the disk policy ejects it (checked when a cache is made). The last {@code size} images
 * read are kept in memory. When an asked-for image is on disk, the message given with the request
 * is sent on the bus; a failed download sends nothing.
 */
public class SimpleWebImageCache<B extends AbstractBus<M, ?, ?>, M> extends CacheBase {
	private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SimpleWebImageCache");
			t.setDaemon(true);
			return t;
		}
	});

	private final File root;
	private final B bus;
	private final Map<String, Drawable> memory;

	public SimpleWebImageCache(File root, DiskCachePolicy policy, final int size, B bus) {
		this.root = root;
		this.bus = bus;
		this.memory = new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
				return size() > size;
			}
		};
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (policy.eject(f)) {
					f.delete();
				}
			}
		}
	}

	public B getBus() {
		return bus;
	}

	/**
	 * The image of url when the cache holds it, else null.
	 */
	public synchronized Drawable get(String url) {
		Drawable d = memory.get(url);
		if (d == null) {
			File f = file(url);
			if (f.isFile() && (d = Drawable.createFromPath(f.getPath())) != null) {
				memory.put(url, d);
			}
		}
		return d;
	}

	/**
	 * Sends message on the bus once the image of url is on disk, downloading it first if needed.
	 */
	public void notify(final String url, final M message) {
		if (file(url).isFile()) {
			bus.send(message);
			return;
		}
		DOWNLOADS.execute(new Runnable() {
			public void run() {
				if (download(url)) {
					bus.send(message);
				}
			}
		});
	}

	private File file(String url) {
		return new File(root, DigestUtils.md5Hex(url));
	}

	private boolean download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					image.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			synchronized (this) { // get, synchronized too, reads no half-written file
				OutputStream out = new FileOutputStream(file(url));
				try {
					image.writeTo(out);
				} finally {
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
