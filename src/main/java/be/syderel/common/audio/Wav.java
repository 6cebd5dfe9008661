/*
 * Parses a WAV header from a stream and then serves the sample bytes that follow it. The
 * constructor reads the first 44 bytes as little-endian and validates the format, channels, rate
 * and bit depth. It then skips chunks until the data chunk, which leaves the stream at the first
 * sample byte. read returns raw bytes from that point, and release closes the stream.
 */
package be.syderel.common.audio;

import android.util.Log;

import be.syderel.common.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Read data from an existing wav file.
 */
public class Wav implements AudioSource {
    private static final int HEADER_SIZE = 44;
    private static final String DATA_HEADER = "data";
    private static final String FMT_HEADER = "fmt ";
    private static final String RIFF_HEADER = "RIFF";
    private static final String WAVE_HEADER = "WAVE";
    private static final String CHARSET = "ASCII";

    private InputStream stream;
    private int channels;
    private int sampleRate;
    private int bits;

    private int dataSize;

    public Wav(InputStream wavStream) throws IOException {
        this.stream = wavStream;

        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        wavStream.read(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        buffer.rewind();
        // Offset 20 holds the audio format code, followed by the channels at 22 and the sample
        // rate at 24.
        buffer.position(buffer.position() + 20);
        int temp = buffer.getShort();
        checkFormat(temp == 1, "Unsupported encoding: " + temp); // 1 means Linear PCM
        temp = buffer.getShort();
        checkFormat(temp == 1 || temp == 2, "Unsupported channels: " + temp);
        channels = temp;
        temp = buffer.getInt();
        checkFormat(temp <= 48000 && temp >= 11025, "Unsupported rate: " + temp);
        sampleRate = temp;
        // Skips the 4-byte byte rate and the 2-byte block align to reach bits per sample at offset
        // 34.
        buffer.position(buffer.position() + 6);
        temp = buffer.getShort();
        checkFormat(temp == 16 || temp == 8, "Unsupported bits: " + temp);
        bits = temp;
        dataSize = 0;
        // The chunk id sits at offset 36 on the first pass and at offset 0 after each refill
        // below.
        while (buffer.getInt() != 0x61746164) { // "data" marker
            Log.d(Constants.getLogTag(getClass()), "Skipping non-data chunk");
            int size = buffer.getInt();
            // The stream already stands just past the 8-byte chunk header. Skipping size bytes
            // brings it to the next header, which is then read into the start of the buffer.
            wavStream.skip(size);

            buffer.rewind();
            checkFormat(wavStream.read(buffer.array(), buffer.arrayOffset(), 8) != -1, "no data chunk");
            buffer.rewind();
        }
        dataSize = buffer.getInt();
        checkFormat(dataSize > 0, "wrong datasize: " + dataSize);
        Log.d(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(),
                String.format("Read wav file: channels = %d, sample rate = %d, bits = %d, data size = %d",
                        channels, sampleRate, bits, dataSize));
    }

    /**
     * Any failed check throws IllegalArgumentException, so a rejected file never yields an
     * instance.
     */
    private void checkFormat(boolean valid, String message) {
        if (!valid)
            throw new IllegalArgumentException(String.format("An error occurred while reading the wav file header: %s", message));
    }

    @Override
    public byte[] read(int bytes) throws IOException {
        byte[] buffer = new byte[bytes];
        int r = stream.read(buffer, 0, buffer.length);
        // End of stream gives an empty array and a short read gives a trimmed one, so callers see
        // exactly the bytes read.
        if (r == -1) {
            buffer = new byte[0];
        } else if (r < buffer.length) {
            buffer = Arrays.copyOf(buffer, r);
        }
        return buffer;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    public void release() {
        try {
            this.stream.close();
        } catch (IOException ignored) {
        }
    }
}
