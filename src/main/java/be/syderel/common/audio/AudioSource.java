/*
 * Reads raw audio bytes and reports their format and total data size.
 */
package be.syderel.common.audio;

import java.io.IOException;

public interface AudioSource {

    byte[] read(int bufferSize) throws IOException;
    void release();

    int getChannels();
    int getSampleRate();
    int getBits();

    int getDataSize();
}
