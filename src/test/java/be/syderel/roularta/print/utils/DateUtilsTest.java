/*
 * Checks DateUtils converting French dates to and from yyyyMMdd, and shortening feed dates.
 */
package be.syderel.roularta.print.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void frenchPublicationDatesConvertBothWays() {
		assertEquals("20130201", DateUtils.maakDatumVoorPublicatieLijst("1 février 2013"));
		assertEquals("1 février 2013", DateUtils.maakXmlDatumVoorPublicatieLijst("20130201"));
	}

	@Test
	public void webfeedDateIsCutToDayMonthYearAndTime() {
		assertEquals("30.09.2012 - 14:16", DateUtils.maakDatumVoorWebfeed("Sun, 30 Sep 2012 14:16:00 GMT"));
		// A feed date cut short before its time gives an empty string.
		assertEquals("", DateUtils.maakDatumVoorWebfeed("Sun, 30 Sep"));
	}
}
