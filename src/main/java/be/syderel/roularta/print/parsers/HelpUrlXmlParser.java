package be.syderel.roularta.print.parsers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the text of the help element from an XML feed.
 */
public class HelpUrlXmlParser extends DefaultHandler {
	private static final String TAG  = "HelpUrlXmlParser";
	private boolean             inHelp = false;
	/**
	 * This stays null if the fetch or parse fails or no help text is found, and readHelpUrl then
	 * returns null.
	 */
	private String              helpUrl;

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		if (name.trim().equals("help")) {
			inHelp = true;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		if (length > 0) {
			String value = new String(ch).substring(start, start + length);
			if (inHelp) {
				// The text appends because SAX may split it into several chunks (an entity comes
				// as a chunk of its own).
				helpUrl = helpUrl != null ? helpUrl + value : value;
			}
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		if (inHelp) {
			inHelp = false;
		}
	}

	public String readHelpUrl(String reedsGebruiktHelpUrl) {
		try {
			/*
			 * Create a URL object from the received String and open a stream to that resource.
			 */
			URL myFeed = new URL(reedsGebruiktHelpUrl);
			try (InputStream in = myFeed.openStream()) {
				Xml.parse(in, Xml.Encoding.UTF_8, this);
			}

		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			Log.e(TAG, e.toString());
		}
		return helpUrl;
	}
}
