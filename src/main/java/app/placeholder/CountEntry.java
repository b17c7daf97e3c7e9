/*
 * Immutable counter entry: increment and merge return new entries and never change this one.
 */
package app.placeholder;

import java.io.Serializable;

/** How often a key was counted, and when it was counted last. */
public class CountEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String key;
    public final long time;
    public final long count;

    public CountEntry(String key, long time, long count) {
        this.key = key;
        this.time = time;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public CountEntry increment() {
        return new CountEntry(key, System.currentTimeMillis(), count + 1);
    }

    public CountEntry merge(CountEntry other) {
        // Keeps this key without checking other's key, takes the later time and sums the counts;
        // for example, counts 2 and 3 at times 100 and 250 give count 5 at time 250.
        return new CountEntry(key, Math.max(time, other.time), count + other.count);
    }
}
