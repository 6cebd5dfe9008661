package be.syderel.roularta.print;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import be.syderel.roularta.LocalServer;
import be.syderel.roularta.print.parsers.DetailedArticleXmlParser;
import be.syderel.roularta.print.parsers.RubriekXmlParser;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.stubs.server.ServerStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Content, offline storage, network switch and waiting for the contents, article and gallery screen tests. */
final class ArticleScreens {
	static final String URL = "http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/";
	static final String SUMMARY = "<summary><rubriek niveau=\"1\" naam=\"Foot\">"
			+ "<artikel id=\"11\" pagina=\"4\" titel=\"Edito\" inleiding=\"Le mot\" status=\"free\"/>"
			+ "<rubriek niveau=\"2\" naam=\"Ligue 1\"><artikel id=\"12\" pagina=\"6\" titel=\"PSG\" inleiding=\"\" status=\"paid\"/>"
			+ "</rubriek></rubriek></summary>";
	static final String ARTICLE = "<article><title>PSG &amp; OM</title><category>&#201;quipe de France;Foot</category><date>2013-03-01</date>"
			+ "<bodyhtml><![CDATA[<p>Le texte</p>]]></bodyhtml><pictures>"
			+ "<picture url=\"http://www.print-content.example/pics/1.png\" credits=\"AFP\" legend=\"But\"/>"
			+ "<picture url=\"http://www.print-content.example/pics/2.png\" credits=\"none\" legend=\"Coach\"/></pictures></article>";

	private final File content;

	/** Serves an empty content folder and resets the print lists' static state. */
	ArticleScreens(File content) throws Exception {
		this.content = content;
		ServerStandIn.start(content);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // targetSdk 17: granted at install
		ArtikelUtils.removeArtikelList();
		ArtikelUtils.removeDetailedArtikelList();
		ArtikelUtils.removePictureList();
		ArtikelUtils.OFFLINE_DOWNLOAD_DONE = false;
	}

	/** Serves body for the request whose file the README's mapping names (host/path_query). */
	ArticleScreens put(String file, byte[] body) throws Exception {
		File f = new File(content, "www.print-content.example/" + file);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
		return this;
	}

	ArticleScreens put(String file, String body) throws Exception {
		return put(file, body.getBytes(StandardCharsets.UTF_8));
	}

	ArticleScreens summary(String key, String xml) throws Exception {
		return put("cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Summary_pubKey=" + key, xml);
	}

	ArticleScreens article(int id, String xml) throws Exception {
		return put("cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Article_articleID=" + id, xml);
	}

	ArticleScreens pictures() throws Exception {
		return put("pics/1.png", LocalServer.png(8, 6)).put("pics/2.png", LocalServer.png(4, 4));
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

	/** Runs the main looper while the app's background work goes on, until done (at most 10 s). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
