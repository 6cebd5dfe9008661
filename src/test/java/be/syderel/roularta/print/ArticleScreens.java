package be.syderel.roularta.print;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.parsers.DetailedArticleXmlParser;
import be.syderel.roularta.print.parsers.RubriekXmlParser;
import be.syderel.roularta.print.utils.ArtikelUtils;

import org.robolectric.RuntimeEnvironment;

/** Content, offline storage and network switch for the contents, article and gallery screen tests. */
final class ArticleScreens {
	static final String URL = "http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/";
	static final String SUMMARY = "<summary><rubriek niveau=\"1\" naam=\"Foot &amp;amp; co\">"
			+ "<artikel id=\"11\" pagina=\"4\" titel=\"Edito\" inleiding=\"Le mot\" status=\"free\"/>"
			+ "<rubriek niveau=\"2\" naam=\"Ligue 1\"><artikel id=\"12\" pagina=\"6\" titel=\"PSG\" inleiding=\"\" status=\"paid\"/>"
			+ "</rubriek></rubriek></summary>";
	static final String ARTICLE = "<article><title>PSG &amp; OM</title><category>&#201;quipe de France;Foot</category><date>2013-03-01</date>"
			+ "<bodyhtml><![CDATA[<p>Le texte</p>]]></bodyhtml><pictures>"
			+ "<picture url=\"http://www.print-content.example/pics/1.png\" credits=\"AFP\" legend=\"But\"/>"
			+ "<picture url=\"http://www.print-content.example/pics/2.png\" credits=\"none\" legend=\"Coach\"/></pictures></article>";

	private final ServedContent content;

	/** Serves the print content in this folder and resets the print lists' static state. */
	ArticleScreens(ServedContent content) {
		this.content = content;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // targetSdk 17: granted at install
		ArtikelUtils.removeArtikelList();
		ArtikelUtils.removeDetailedArtikelList();
		ArtikelUtils.removePictureList();
		ArtikelUtils.OFFLINE_DOWNLOAD_DONE = false;
	}

	ArticleScreens summary(String key, String xml) throws Exception {
		content.put("www.print-content.example/cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Summary_pubKey=" + key, xml);
		return this;
	}

	ArticleScreens article(int id, String xml) throws Exception {
		content.put("www.print-content.example/cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Article_articleID=" + id, xml);
		return this;
	}

	ArticleScreens pictures() throws Exception {
		content.put("www.print-content.example/pics/1.png", ServedContent.png(8, 6)).put("www.print-content.example/pics/2.png", ServedContent.png(4, 4));
		return this;
	}

	/** Stores the summary and an article with their pictures in the DB the way the offline download does. */
	static void storeOffline(String key, int articleId) {
		Context ctx = RuntimeEnvironment.getApplication();
		new RubriekXmlParser(ctx).readPublications(URL + "Summary&pubKey=" + key, true, key, true);
		new DetailedArticleXmlParser(ctx).readArtikel(URL + "Article&articleID=" + articleId, articleId, true);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
