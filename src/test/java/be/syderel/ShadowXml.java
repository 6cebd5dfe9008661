/*
 * Replaces Xml.parse during tests with a JDK SAX reader that drives the caller's content handler
 * directly. All handler events therefore arrive before the parse call returns.
 */
package be.syderel;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host shadow: Robolectric lacks Android's native Expat parser, so Xml.parse hands the stream to the
 * JDK's SAX parser, namespace-aware like Android's.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			InputSource source = new InputSource(in);
			// Only UTF-8 is forced. For any other encoding, the SAX parser works out the encoding
			// from the stream and its XML declaration.
			if (encoding == Xml.Encoding.UTF_8) {
				source.setEncoding("UTF-8");
			}
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			// Parser setup failures are rethrown as SAXException, which is one of the exceptions
			// Xml.parse declares.
			throw new SAXException(e);
		}
	}
}
