/*
 * Fetches a news feed for an application id, parses its newsitem elements with SAX into NewsItem
 * objects and returns them sorted. getNewsXMLStream opens an HTTP connection to a URL built from a
 * format resource, and getNewsXML reads that stream into a string. parseString and parseStream run
 * the feed through the inner handler. During parsing, image and thumbnail elements are resolved by
 * getDrawable, which reads a file cached under the URL's MD5 hex name or downloads the image and
 * stores bitmaps as PNG. That cache uses the constructor's Context, which destroy() sets to null,
 * so image lookups cannot run after destroy().
 */
package be.syderel.common.manager.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import be.syderel.common.Constants;
import be.syderel.common.Files;
import org.apache.commons.codec.binary.Hex;
import be.syderel.common.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsProvider {
	/**
	 * A single MessageDigest is shared by every digestURL call, and MessageDigest is not
	 * thread-safe. An instance therefore must not parse feeds on several threads at once.
	 */
	private MessageDigest digest;

	private Context ctx;
	public void destroy() {
		this.ctx = null;
	}
	public NewsProvider(Context ctx) {
		this.ctx = ctx;
		try {
			this.digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * getBytes uses the platform default charset, so the parser sees the string's text re-encoded
	 * in that charset.
	 */
	public List<NewsItem> parseString(Context ctx, String data) {
		return parseStream(ctx, new BufferedInputStream(
				new ByteArrayInputStream(data.getBytes())));
	}

	public List<NewsItem> parseStream(Context ctx, InputStream in) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		// Namespace awareness makes the parser fill localName, which is the only name the handler
		// compares.
		spf.setNamespaceAware(true);
		try {
			// do not resolve external entities from the downloaded feed
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sp = spf.newSAXParser();
			NewsItemXMLHandler handler = new NewsItemXMLHandler(ctx
					.getString(R.string.news_date_format));
			sp.parse(in, handler);
			// The handler collects items in a HashSet, so items equal under NewsItem's equals and
			// hashCode collapse into one and document order is lost. The list is then sorted by
			// NewsItem's natural ordering.
			List<NewsItem> result = new LinkedList<NewsItem>(handler
					.getNewsItems());
			Collections.sort(result);
			return result;
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (Resources.NotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String getNewsXML(Context ctx, long applicationId) {
		InputStream is = getNewsXMLStream(ctx, applicationId);
		if (is == null)
			return null;
		// Reading is line by line with "\n" appended to each line. A "\r\n" ending becomes "\n",
		// and the result always ends with a newline when there is any line.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = null;
		StringBuffer sb = new StringBuffer();
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public InputStream getNewsXMLStream(Context ctx, long applicationId) {
		// The URL resource is a format string that receives applicationId. With a pattern ending
		// in "%d" and id 42, the URL ends in "42".
		String tempURL = String.format(ctx
				.getString(R.string.manager_news_url), applicationId);
		URL url = null;
		try {
			url = new URL(tempURL);
		} catch (MalformedURLException err) {
			Log.e(Constants.getLogTag(getClass()), err.getMessage());
		}

		// A malformed URL is only logged, and the method then returns null.
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// HttpURLConnection.getInputStream throws IOException for error statuses such as
				// 404. That case is caught, logged and turned into null.
				return conn.getInputStream();
			} catch (IOException err) {
				Log.e(Constants.getLogTag(getClass()), err.getMessage());
			}
		}
		return null;
	}

	/**
	 * SAX handler that builds one NewsItem per newsitem element and sets its fields from the text
	 * of each child element's end tag. startDocument must run before any element event, because it
	 * creates items and builder.
	 */
	private final class NewsItemXMLHandler extends DefaultHandler {
		private static final String TAG_IMAGE = "news_img";
		private static final String TAG_SUBTITLE = "news_text1";
		private static final String TAG_CONTENT = "news_text2";
		private static final String TAG_THUMBNAIL = "news_thumb";
		private static final String TAG_TITLE = "news_title";
		private static final String TAG_TYPE = "news_type";
		private static final String TAG_POSTED = "news_date";
		private static final String TAG_NEWSITEM = "newsitem";

		private Set<NewsItem> items;
		private StringBuilder builder;
		private NewsItem current;

		private SimpleDateFormat dateFormatter;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Tag names are matched case-insensitively, so NEWSITEM also starts an item.
			if (localName.equalsIgnoreCase(TAG_NEWSITEM)) {
				current = new NewsItem();
			}
		}

		public NewsItemXMLHandler(String format) {
			this.dateFormatter = new SimpleDateFormat(format);
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equalsIgnoreCase(TAG_NEWSITEM)) {
				// The finished item goes into the set, and current is cleared until the next
				// newsitem start tag.
				items.add(current);
				current = null;
			} else if (localName.equalsIgnoreCase(TAG_CONTENT)) {
				// These branches dereference current, so the field elements must lie inside a
				// newsitem element.
				current.setContent(builder.toString().trim());
			} else if (localName.equalsIgnoreCase(TAG_IMAGE)) {
				// getDrawable does file or network I/O inline, so each image element blocks
				// parsing until its image is loaded.
				current.setImage(getDrawable(builder.toString().trim()));
			} else if (localName.equalsIgnoreCase(TAG_POSTED)) {
				try {
					// The pattern comes from the news_date_format resource. An unparseable date is
					// logged, posted stays unset and parsing continues.
					current.setPosted(dateFormatter.parse(builder.toString().trim()));
				} catch (ParseException ex) {
					Log.e(Constants.getLogTag(getClass()), "Failed to parse date string: " + builder.toString().trim(), ex);
				}
			} else if (localName.equalsIgnoreCase(TAG_SUBTITLE)) {
				current.setSubTitle(builder.toString().trim());
			} else if (localName.equalsIgnoreCase(TAG_THUMBNAIL)) {
				current.setThumbnail(getDrawable(builder.toString()
						.trim()));
			} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
				current.setTitle(builder.toString().trim());
			} else if (localName.equalsIgnoreCase(TAG_TYPE)) {
				current.setType(builder.toString().trim());
			}
			// The buffer is cleared at every end tag, not at start tags.
			builder.setLength(0);
		}
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// New collections per document keep items from a previous parse out of this one.
			this.items = new HashSet<NewsItem>();
			this.builder = new StringBuilder();
		}

		
		/**
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one text node across several characters calls. Appending gathers the
			// whole text until the next end tag.
			this.builder.append(ch, start, length);
		}

		public Collection<NewsItem> getNewsItems() {
			return this.items;
		}
	}

	/**
	 * The hex MD5 of the location serves as the cache file name in app-private storage.
	 */
	private String digestURL(String location) {
		byte[] digested = digest.digest(location.getBytes());
		return new String(Hex.encodeHex(digested));
	}

	private Drawable getDrawable(String location) {

		String name = digestURL(location);

		// A cached copy is preferred. If opening it fails, the code logs the error and falls
		// through to download.
		if (Files.fileExists(ctx, name)) {
			FileInputStream fis;
			try {
				fis = ctx.openFileInput(name);

				return Drawable.createFromStream(fis, name);
			} catch (FileNotFoundException e) {
				Log
						.e(
								Constants.getLogTag(getClass()),
								String
										.format(
												"Failed to load image %s (digest: %s) from application data folder.",
												location, name), e);
			}
		}
		try {
			URL url = new URL(location);
			URLConnection conn = url.openConnection();
			conn.setUseCaches(true);
			Drawable img = Drawable.createFromStream(conn.getInputStream(),
					"src");
			// Only bitmap drawables are written to the cache, re-encoded as PNG, whose compression
			// ignores the quality value of 100. Other drawable types are returned uncached.
			if (img instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) img).getBitmap();
				OutputStream out=ctx.openFileOutput(name, Context.MODE_PRIVATE);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				Log.d(Constants.getLogTag(getClass()),"Saved image with name "+name);
			}
			// img can be null when the downloaded bytes are not a decodable image.
			return img;
		} catch (MalformedURLException e) {
			// URL incorrect ! Nothing can be done here ...
			Log.e(Constants.getLogTag(getClass()), "Could not open Image URL",
					e);
		} catch (IOException e) {
			// Could not open stream
			Log.e(Constants.getLogTag(getClass()), "Could not open Image URL",
					e);
		}
		// Reached after a malformed URL or a stream error, so the item's image or thumbnail is set
		// to null.
		return null;
	}
}
