/*
 * Adds a little-endian int read to DataInputStream: bytes 01 00 00 00 give 1, not 16777216.
 */
package com.melrolio.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianInputStream extends DataInputStream {

    public LittleEndianInputStream(InputStream in) {
        super(in);

    }

    public int readIntLittleEndian() throws IOException {
        return Integer.reverseBytes(super.readInt());
    }

}
