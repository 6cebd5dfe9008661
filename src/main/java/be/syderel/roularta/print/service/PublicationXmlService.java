/*
 * Runs the date parser on the given URL, clears the shared publication list, and then fetches the
 * covers endpoint once for each entry of PublicationUtils.publicationDateList, passing each
 * response to PublicationsXmlParser.
 */
package be.syderel.roularta.print.service;

import android.content.Context;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.parsers.DemoUrlXmlParser;
import be.syderel.roularta.print.parsers.PublicationsXmlParser;
import be.syderel.roularta.print.utils.PublicationUtils;

public class PublicationXmlService {

	private Context ctx;

	public PublicationXmlService(Context ctx) {
		this.ctx = ctx;
	}

	public void readPublications(final String pubDateParserUrl) {
		DemoUrlXmlParser demoParser = new DemoUrlXmlParser();
		demoParser.readDemoPublicationDate(pubDateParserUrl);
		PublicationUtils.removePublicationList();

		// When the date list is null no covers are fetched.
		if (PublicationUtils.publicationDateList != null) {
			for (String publicationDate : PublicationUtils.publicationDateList) {
				// One URL per date, carrying the group code, language, date, device id and the
				// fixed device value android.
				String pubParserUrl = "http://www.publisher.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Makr/Covers"
						+ "&groupCode=" + AppSettings.GROUP_CODE
						+ "&lang=" + AppSettings.LANG + "&date=" + publicationDate + "&deviceId="
						+ ApiDefinition.getDeviceId(this.ctx) + "&device=android";
				PublicationsXmlParser pubParser = new PublicationsXmlParser(this.ctx);
				// A new parser for each date, always called with AppSettings.EDITION_KNACK and
				// both flags false.
				pubParser.readPublications(pubParserUrl, AppSettings.EDITION_KNACK, false, false);
			}
		}
	}
}
