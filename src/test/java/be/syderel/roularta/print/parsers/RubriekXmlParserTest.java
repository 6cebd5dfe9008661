package be.syderel.roularta.print.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.LocalServer;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RubriekXmlParserTest {
	private static final String SUMMARY = "<summary><rubriek niveau=\"1\" naam=\"Foot &amp;amp; co\">"
			+ "<artikel id=\"11\" pagina=\"4\" titel=\"Edito\" inleiding=\"Le mot\" status=\"free\"/>"
			+ "<rubriek niveau=\"2\" naam=\"Ligue 1\">"
			+ "<artikel id=\"12\" pagina=\"6\" titel=\"PSG\" inleiding=\"\" status=\"paid\"/>"
			+ "<artikel id=\"13\" pagina=\"8\" titel=\"OM\" inleiding=\"\" status=\"paid\"/>"
			+ "</rubriek></rubriek></summary>";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private LocalServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		url = server.put("/summary.xml", SUMMARY);
		RubriekXmlParser parser = new RubriekXmlParser(ctx);
		parser.deleteOldPublicationsFromMemory();
		parser.deleteOldOfflineArticlesFromMemory();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void onlineSummaryLinksArticlesToTheirRubriekInMemory() {
		new RubriekXmlParser(ctx).readPublications(url);

		List<Artikel> artikels = ArtikelUtils.articleList;
		assertEquals(3, artikels.size());
		assertEquals(2, ArtikelUtils.rubriekList.size());
		Artikel edito = artikels.get(0);
		assertEquals(Integer.valueOf(11), edito.getArtikelId());
		assertEquals(Integer.valueOf(4), edito.getPagina());
		assertEquals("Le mot", edito.getInleiding());
		assertEquals("Foot & co", edito.getRubriek().getNaam());
		assertEquals("1", edito.getRubriek().getNiveau());
		Artikel psg = artikels.get(1), om = artikels.get(2);
		assertEquals("Ligue 1", psg.getRubriek().getNaam());
		assertSame(edito.getRubriek(), psg.getRubriek().getParentRubriek());
		assertSame(psg.getRubriek(), om.getRubriek());
		assertTrue(edito.isEersteArtikelInRubriek());
		assertTrue(psg.isEersteArtikelInRubriek());
		assertFalse(om.isEersteArtikelInRubriek());
	}

	@Test
	public void offlineSummaryIsStoredUnderItsKeyAndReadBack() {
		new RubriekXmlParser(ctx).readPublications(url, true, "K12", true);
		assertEquals(3, ArtikelUtils.offlineArticleList.size());

		// read back the way the contents screen does offline
		DBAdapter db = new DBAdapter(ctx).open();
		Cursor c = db.getAllRubrieken("K12");
		List<Artikel> artikels = new ArrayList<Artikel>();
		while (c.moveToNext()) {
			artikels.add(DatabaseModelUtils.getArtikelsFromDatabase(c));
		}
		c.close();
		assertEquals(3, artikels.size());
		Artikel edito = artikels.get(0), psg = artikels.get(1), om = artikels.get(2);
		assertEquals("Edito", edito.getTitel());
		assertEquals("Foot & co", edito.getRubriek().getNaam());
		assertEquals("K12", edito.getRubriek().getKeyCode());
		assertEquals("PSG", psg.getTitel());
		assertEquals("paid", psg.getStatus());
		assertEquals("Ligue 1", psg.getRubriek().getNaam());
		assertEquals("2", psg.getRubriek().getNiveau());
		assertEquals(edito.getRubriek().getId(), psg.getRubriek().getParentRubriek().getId());
		assertEquals(psg.getRubriek().getId(), om.getRubriek().getId());
		assertTrue(psg.isEersteArtikelInRubriek());
		assertFalse(om.isEersteArtikelInRubriek());

		new RubriekXmlParser(ctx).deleteOldPublicationsEnArtikelsFromDatabase("K12");
		c = db.getAllRubrieken("K12");
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}
}
