package be.syderel.common.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

	@Test
	public void formatPointDropsTheSignForTheHemisphereLetter() {
		assertEquals("50.85N", LocationHelper.formatPoint(50.8466, true));
		assertEquals("33.9S", LocationHelper.formatPoint(-33.9, true));
		assertEquals("4.35E", LocationHelper.formatPoint(4.35, false));
		assertEquals("4.57W", LocationHelper.formatPoint(-4.567, false));
	}
}
