/*
 * Checks a fixed-capacity byte queue. Bytes come out in the order they were offered. An offer that
 * does not fit whole is refused without storing any of it. Room freed by popping can be filled
 * again.
 */
package be.syderel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularByteBufferTest {

	@Test
	public void offeredBytesComeBackInOrderThenEmpty() {
		CircularByteBuffer buffer = new CircularByteBuffer(8);
		assertTrue(buffer.offer(new byte[] { 1, 2, 3 }));
		assertEquals(3, buffer.getSamplesCount());
		assertEquals(Byte.valueOf((byte) 1), buffer.popSample());
		assertEquals(Byte.valueOf((byte) 2), buffer.popSample());
		assertEquals(Byte.valueOf((byte) 3), buffer.popSample());
		// An empty buffer returns null instead of throwing.
		assertNull(buffer.popSample());
	}

	@Test
	public void offerLargerThanTheFreeRoomIsRefused() {
		CircularByteBuffer buffer = new CircularByteBuffer(4);
		assertTrue(buffer.offer(new byte[] { 1, 2 }));
		// With two of four bytes used, room is left for two, so an offer of three is refused and
		// the count stays at two.
		assertFalse(buffer.offer(new byte[] { 3, 4, 5 }));
		assertEquals(2, buffer.getSamplesCount());
	}

	@Test
	public void fillsToCapacityThenRefuses() {
		CircularByteBuffer buffer = new CircularByteBuffer(3);
		assertTrue(buffer.offer(new byte[] { 1, 2, 3 }));
		assertEquals(3, buffer.getSamplesCount());
		assertFalse(buffer.add((byte) 4));
		assertEquals(Byte.valueOf((byte) 1), buffer.popSample());
		// Popping one byte frees one slot, so one more byte fits, and it comes out after the two
		// older bytes.
		assertTrue(buffer.offer(new byte[] { 4 }));
		assertEquals(Byte.valueOf((byte) 2), buffer.popSample());
		assertEquals(Byte.valueOf((byte) 3), buffer.popSample());
		assertEquals(Byte.valueOf((byte) 4), buffer.popSample());
	}
}
