/*
 * SAX handler that collects publication dates from a URL's XML into the shared list kept by
 * PublicationUtils. readDemoPublicationDate empties that list, then parses; each publicationDate
 * element contributes its value attribute.
 */
package be.syderel.roularta.print.parsers;

import android.util.Log;
import android.util.Xml;

import be.syderel.roularta.print.utils.PublicationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DemoUrlXmlParser extends DefaultHandler {
	private static final String TAG = "DemoUrlXmlParser";
	private boolean inPublicationDate = false;
	private String  publicationDate;

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		if (name.trim().equals("publicationDate")) {
			inPublicationDate = true;
			publicationDate = atts.getValue("value");
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		if (inPublicationDate) {
			inPublicationDate = false;
			// The date is added on the first end tag after the start, so a publicationDate with
			// child elements is added when its first child closes.
			PublicationUtils.addPublicationDateToList(publicationDate);
		}
	}

	/**
	 * Errors are only logged, so after a failure the list holds the dates read before it.
	 */
	public void readDemoPublicationDate(String reedsGebruiktDemoUrl) {
		
		PublicationUtils.removePublicationDateList();
		
		try {
			/*
			 * Create a URL object from the received String and open a stream to that resource.
			 */
			URL myFeed = new URL(reedsGebruiktDemoUrl);
			try (InputStream in = myFeed.openStream()) {
				Xml.parse(in, Xml.Encoding.UTF_8, this);
			}

		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			Log.e(TAG, e.toString());
		}
	}
}
