/*
 * Checks that shorten cuts a longer text to the given length, three dots included, and leaves a
 * text already that long unchanged.
 */
package be.syderel.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void shortensToTheLengthEndingWithDots() {
        assertEquals("Le matc...", StringUtils.shorten("Le match de ce soir", 10));
        assertEquals("Le match", StringUtils.shorten("Le match", 8));
    }
}
