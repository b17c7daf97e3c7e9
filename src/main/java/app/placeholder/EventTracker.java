/*
 * Keeps a per-key count of CountEntry objects in a map. track creates an entry stamped with the
 * current time and a count of 1, or increments an existing one, and then passes the tracker to
 * store.save. add merges an entry from elsewhere into one that already has the same key.
 */
package app.placeholder;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EventTracker implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Serialized together with the tracker; setEntries replaces the reference and getEntries
     * returns the live map, not a copy.
     */
    private Map<String, CountEntry> entries = new HashMap();

    public void track(TrackerStore store, String key) {
        if (this.entries.containsKey(key)) {
            updateEntry(key);
        } else {
            createEntry(key);
        }
        store.save(this, false);
    }

    public Map<String, CountEntry> getEntries() {
        return this.entries;
    }

    public void clear() {
        this.entries.clear();
    }

    public void setEntries(Map<String, CountEntry> map) {
        this.entries = map;
    }

    /**
     * A linear scan over the keys; a null or empty id always gives false.
     */
    public boolean contains(String entryId) {
        if (!TextUtils.isEmpty(entryId)) {
            for (Map.Entry<String, CountEntry> entry : this.entries.entrySet()) {
                if (entry.getKey().equals(entryId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void createEntry(String entryId) {
        CountEntry entry = new CountEntry(entryId, System.currentTimeMillis(), 1L);
        this.entries.put(entryId, entry);
    }

    private void updateEntry(String entryId) {
        // Stores whatever increment returns, so the map holds the returned object even if it is a
        // different instance.
        this.entries.put(entryId, this.entries.get(entryId).increment());
    }

    /**
     * An entry whose key is null or empty never counts as contained, so it is put directly and
     * replaces any entry already stored under that key.
     */
    public void add(CountEntry entry) {
        if (contains(entry.getKey())) {
            mergeEntry(entry);
        } else {
            this.entries.put(entry.getKey(), entry);
        }
    }

    private void mergeEntry(CountEntry entry) {
        this.entries.put(entry.getKey(), this.entries.get(entry.getKey()).merge(entry));
    }
}
