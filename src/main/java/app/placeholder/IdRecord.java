/*
 * Immutable. needsRefresh creates one with the new value and the current millisecond time;
 * applyCache takes one back from a snapshot.
 */
package app.placeholder;

import java.io.Serializable;

/** The id a provider gave last, and when. */
public class IdRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String value;
    public final long time;

    public IdRecord(String value, long time) {
        this.value = value;
        this.time = time;
    }
}
