package be.syderel.roularta.be.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import be.syderel.roularta.be.entry.App;
import be.syderel.roularta.be.entry.Feed;
import be.syderel.roularta.be.entry.MeerVanOnsCategories;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.be.entry.TabFeed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	@Test
	public void tabsGetTheirLogoAndFeedsInOrder() {
		TabCategoryEntry entry = XmlParser.parseTabCategoryEntry(xml("<views>"
				+ "<view name=\"Foot\" logoHD=\"http://l/foot.png\"><feed name=\"Ligue 1\" url=\"http://f/l1.xml\"/>"
				+ "<feed name=\"Europe\" url=\"http://f/eu.xml\"/></view>"
				+ "<view name=\"Tennis\" logoHD=\"http://l/tennis.png\"><feed name=\"ATP\" url=\"http://f/atp.xml\"/></view>"
				+ "</views>"));

		assertEquals(2, entry.getNbCategory());
		TabFeed foot = entry.getListTab().get(0);
		assertEquals("Foot", foot.getName());
		assertEquals("http://l/foot.png", foot.getLogo());
		assertEquals(2, foot.getListFeed().size());
		Feed europe = foot.getListFeed().get(1);
		assertEquals("Europe", europe.getName());
		assertEquals("http://f/eu.xml", europe.getUrl());
		TabFeed tennis = entry.getListTab().get(1);
		assertEquals(1, tennis.getListFeed().size());
		assertEquals("http://f/atp.xml", tennis.getListFeed().get(0).getUrl());
	}

	@Test
	public void nosAppsGroupsAppsUnderTheirCategory() {
		MeerVanOnsCategories apps = XmlParser.parseMeerVanOns(xml("<meervanons>"
				+ "<description><![CDATA[Nos autres apps]]></description>"
				+ "<rubriek name=\"Sport\"><app omschrijving=\"Foot\" url=\"market://details?id=a\" cover=\"http://c/a.png\"/>"
				+ "<app omschrijving=\"Vélo\" url=\"market://details?id=b\" cover=\"http://c/b.png\"/></rubriek>"
				+ "<rubriek name=\"News\"><app omschrijving=\"Actu\" url=\"market://details?id=c\" cover=\"http://c/c.png\"/></rubriek>"
				+ "</meervanons>"));

		assertEquals("Nos autres apps", apps.getDescription());
		assertEquals(2, apps.getListCategory().size());
		assertEquals("Sport", apps.getListCategory().get(0).getName());
		assertEquals(2, apps.getListCategory().get(0).getListApp().size());
		App actu = apps.getListCategory().get(1).getListApp().get(0);
		assertEquals("Actu", actu.getName());
		assertEquals("market://details?id=c", actu.getUrl());
		assertEquals("http://c/c.png", actu.getCover());
		// an app outside any category spoils the whole page
		assertNull(XmlParser.parseMeerVanOns(xml("<meervanons><app omschrijving=\"x\" url=\"u\" cover=\"c\"/></meervanons>")));
	}

	private static InputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}
}
