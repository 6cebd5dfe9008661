/*
 * SAX handler that fetches an XML document from a URL and returns the code attribute of its status
 * element.
 */
package be.syderel.roularta.print.parsers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AboCheckXmlParser extends DefaultHandler {
	private static final String TAG  = "AboCheckXmlParser";
	private boolean             inStatus = false;
	private String              statusCode = "";

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		if (name.trim().equals("status")) {
			inStatus = true;
			// If several status elements appear, the last one wins; a status element without a
			// code attribute sets null.
			statusCode = atts.getValue("code");
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		if (inStatus)
			inStatus = false;
	}

	/**
	 * Parse errors and network failures are only logged; the method then returns whatever code was
	 * read so far, initially the empty string.
	 */
	public String readAboCheckStatus(String reedsGebruiktAbo) {
		try {
			/*
			 * Create a URL object from the received String and open a stream to that resource.
			 */
			URL myFeed = new URL(reedsGebruiktAbo);
			Xml.parse(myFeed.openStream(), Xml.Encoding.UTF_8, this);

		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (SAXException e) {
			Log.e(TAG, e.toString());
		}
		return statusCode;
	}
}
