/*
 * Small stream helpers; none closes a stream it was handed, except closeQuietly.
 */
package app.placeholder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
    /**
     * Reads to the end of the stream in 4096-byte chunks; an empty stream gives an empty array.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        // Replaces any existing file content; the stream is closed even when the write fails.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Accepts null and drops an IOException from close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
