/*
 * Checks that LocationHelper.parsePoint writes a coordinate without its sign, rounded to at most
 * two decimals, then adds N or S when the flag is true and E or W otherwise.
 */
package be.syderel.common.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

	@Test
	public void parsePointDropsTheSignForTheHemisphereLetter() {
		assertEquals("50.85N", LocationHelper.parsePoint(50.8466, true));
		// -33.9 gives "33.9S", so no trailing zero is added to fill two decimals.
		assertEquals("33.9S", LocationHelper.parsePoint(-33.9, true));
		assertEquals("4.35E", LocationHelper.parsePoint(4.35, false));
		assertEquals("4.57W", LocationHelper.parsePoint(-4.567, false));
	}
}
