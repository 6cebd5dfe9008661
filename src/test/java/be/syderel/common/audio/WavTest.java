/*
 * Builds small WAV files in memory and checks that Wav reads the format header, skips a chunk it
 * does not use, and returns exactly the data chunk's bytes. It also checks that Wav rejects 24-bit
 * samples, an empty data chunk or a missing one with IllegalArgumentException. The helper writes
 * the fixed 44-byte header, with an optional 12-byte LIST chunk between fmt and data.
 */
package be.syderel.common.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WavTest {

    private static ByteArrayInputStream wav(int bits, boolean listChunk, byte... data) {
        // The size is the 44-byte header (12 for RIFF/WAVE, 24 for fmt, 8 for the data header),
        // plus 12 for LIST (8 of header, 4 of payload), plus the samples. RIFF is little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + (listChunk ? 12 : 0) + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size field holds four ASCII bytes instead of a count. The fmt fields are:
        // length 16, PCM format 1, mono, 22050 Hz, byte rate 22050*bits/8 (44100 for 16 bits),
        // block align bits/8, bits.
        b.put("RIFFxxxxWAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(22050)
                .putInt(22050 * bits / 8).putShort((short) (bits / 8)).putShort((short) bits);
        if (listChunk)
            b.put("LIST".getBytes()).putInt(4).put("abcd".getBytes());
        b.put("data".getBytes()).putInt(data.length).put(data);
        return new ByteArrayInputStream(b.array());
    }

    @Test
    public void readsHeaderSkipsOtherChunksThenData() throws Exception {
        Wav wav = new Wav(wav(16, true, (byte) 1, (byte) 2, (byte) 3, (byte) 4));
        assertEquals(1, wav.getChannels());
        assertEquals(22050, wav.getSampleRate());
        assertEquals(16, wav.getBits());
        assertEquals(4, wav.getDataSize());
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, wav.read(4));
        // Once the 4 data bytes are consumed, a further read gives an empty array, not null.
        assertEquals(0, wav.read(4).length);
    }

    @Test
    public void refusesUnsupportedOrEmptyData() throws Exception {
        // 48 bytes is the 36 of RIFF and fmt plus the 12 of LIST.
        byte[] noData = new byte[48]; // ends after the LIST chunk
        // Fills noData with the first 48 of the 56 bytes, so the data chunk header is cut off.
        wav(16, true).read(noData);
        ExecutorService reader = Executors.newSingleThreadExecutor(); // a header read that never ends fails the test
        // The cases are 24-bit samples, a data chunk of length 0, and a stream with no data chunk.
        for (ByteArrayInputStream in : new ByteArrayInputStream[] { wav(24, false, (byte) 1), wav(16, false), new ByteArrayInputStream(noData) }) {
            try {
                reader.submit(() -> new Wav(in)).get(10, TimeUnit.SECONDS);
                fail();
            } catch (ExecutionException expected) {
                // Future.get wraps what the constructor threw, so the cause is the exception to
                // check.
                assertTrue(expected.getCause() instanceof IllegalArgumentException);
            }
        }
    }
}
