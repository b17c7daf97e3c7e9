/*
 * Copies the decoded records and items into the snapshot it is given, so holders of that object
 * see the new data.
 */
package app.placeholder;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/** Reads what SnapshotEncoder wrote into the given snapshot. */
public class SnapshotDecoder {
    public void decode(IdCacheSnapshot snapshot, byte[] bytes) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        // Bytes holding another type end in ClassCastException, which reaches the caller.
        IdCacheSnapshot read = (IdCacheSnapshot) in.readObject();
        snapshot.setRecords(read.getRecords());
        snapshot.setItems(read.getItems());
    }
}
