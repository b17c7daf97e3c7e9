/*
 * Reads big-endian ints and length-prefixed modified UTF-8 strings from a byte array, in order; a
 * read past the end throws EOFException.
 */
package app.placeholder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** Reads the values of an answer in DataOutput form: ints, and strings in writeUTF form. */
public class WireProtocol {
    private final DataInputStream in;

    WireProtocol(byte[] bytes) {
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        return in.readUTF();
    }

    public static class Factory {
        /**
         * Each call gives a new reader that starts at the first byte.
         */
        public WireProtocol getProtocol(byte[] bytes) {
            return new WireProtocol(bytes);
        }
    }
}
