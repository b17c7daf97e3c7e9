/*
 * A serializable holder that SnapshotEncoder writes and SnapshotDecoder fills; the map and list
 * put in must be serializable too, or the write fails.
 */
package app.placeholder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The providers' records by provider id, and the id changes not yet reset. */
public class IdCacheSnapshot implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, IdRecord> records;
    private List<IdItem> items;

    public Map<String, IdRecord> getRecords() {
        return records;
    }

    public void setRecords(Map<String, IdRecord> records) {
        this.records = records;
    }

    public List<IdItem> getItems() {
        return items;
    }

    public void setItems(List<IdItem> items) {
        this.items = items;
    }

    /** Unset drops the items. */
    public void setItemsIsSet(boolean value) {
        // True leaves the items as they are.
        if (!value) {
            this.items = null;
        }
    }
}
