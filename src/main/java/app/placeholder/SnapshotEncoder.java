/*
 * Serializes into memory; closing the object stream flushes it, so toByteArray afterwards holds
 * the whole object.
 */
package app.placeholder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** Writes a snapshot as Java serialization bytes. */
public class SnapshotEncoder {
    public byte[] encode(IdCacheSnapshot snapshot) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(snapshot);
        oos.close();
        return out.toByteArray();
    }
}
