package be.syderel.roularta.print.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void frenchPublicationDatesConvertBothWays() {
		assertEquals("20130201", DateUtils.maakDatumVoorPublicatieLijst("1 février 2013"));
		assertEquals("20131214", DateUtils.maakDatumVoorPublicatieLijst("14 décembre 2013"));
		assertEquals("1 février 2013", DateUtils.maakXmlDatumVoorPublicatieLijst("20130201"));
		assertEquals("14 août 2012", DateUtils.maakXmlDatumVoorPublicatieLijst("20120814"));
	}

	@Test
	public void webfeedDateIsCutToDayMonthYearAndTime() {
		assertEquals("30.09.2012 - 14:16", DateUtils.maakDatumVoorWebfeed("Sun, 30 Sep 2012 14:16:00 GMT"));
		assertEquals("", DateUtils.maakDatumVoorWebfeed("Sun, 30 Sep"));
	}
}
