/*
 * Tracks one device-id source across runs. applyCache loads the saved record and this provider's
 * items. needsRefresh compares a fresh fetchId result with the record and appends an IdItem on
 * each change. The record and items are then read back through the getters for saving. The state
 * is not synchronized and belongs to whoever calls these methods.
 */
package app.placeholder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One source of a device id, registered under its name. The record holds the id last seen; each
 * change of id adds an item, until the items are reset.
 */
public abstract class IdProvider {
    private final String name;
    /**
     * Only needsRefresh changes this, and only to false, so a provider that fails to fetch once
     * stays unloaded.
     */
    private boolean loaded = true;
    private IdRecord record;
    private List<IdItem> items;

    public IdProvider(String name) {
        this.name = name;
    }

    /** A fresh id for a record that has none. */
    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the provider name given to the constructor, not the fetched device id.
     */
    public String getId() {
        return name;
    }

    /** The id as the device gives it now, or null when it cannot be had. */
    public abstract String fetchId();

    public boolean isLoaded() {
        return loaded;
    }

    public IdRecord getRecord() {
        return record;
    }

    public List<IdItem> getItems() {
        return items;
    }

    public void setItems(List<IdItem> items) {
        this.items = items;
    }

    /**
     * Fetches the id again. True when it differs from the recorded one (record and items updated)
     * or when it cannot be had any more (the provider is then no longer loaded).
     */
    public boolean needsRefresh() {
        String id = fetchId();
        if (id == null) {
            loaded = false;
            return true;
        }
        long now = System.currentTimeMillis();
        // For example, record A and a fetch of A return false with nothing changed. A fetch of B
        // adds an item from A to B and makes B the record. With no record yet, the item's old id
        // is null.
        if (record != null && id.equals(record.value)) {
            return false;
        }
        if (items == null) {
            items = new ArrayList<IdItem>();
        }
        items.add(new IdItem(name, record == null ? null : record.value, id, now));
        record = new IdRecord(id, now);
        return true;
    }

    /** Takes this provider's record and items from a snapshot. */
    public void applyCache(IdCacheSnapshot cache) {
        // A missing records map, or no entry for this name, leaves the record null; items end up
        // null, not empty, when none match.
        record = cache.getRecords() == null ? null : cache.getRecords().get(name);
        items = null;
        if (cache.getItems() != null) {
            for (IdItem item : cache.getItems()) {
                if (name.equals(item.name)) {
                    if (items == null) {
                        items = new ArrayList<IdItem>();
                    }
                    items.add(item);
                }
            }
        }
    }
}
