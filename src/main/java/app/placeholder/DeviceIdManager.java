/*
 * Collects device identifiers from a fixed set of providers, holds them in an in-memory snapshot
 * and mirrors that snapshot to a file in the app's files directory. getInstance builds the single
 * instance and registers eight providers, skipping any whose id was stored as invalid. It then
 * calls reloadCache, which lets each provider load from the file and drops providers that fail to
 * load. At most once per interval, refresh asks loaded providers to refresh, rebuilds the snapshot
 * from those still loaded, and writes both the invalid-id list and the snapshot.
 */
package app.placeholder;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceIdManager {
    public static DeviceIdManager instance;
    private final String cacheFileName;
    private IdCacheSnapshot cache;
    private Set<IdProvider> providers;
    private InvalidIdStore store;
    /**
     * Starts at 0, so the first refresh call passes the interval check, e.g. currentTime - 0 is
     * far above 86,400,000.
     */
    private long lastRefreshTime;
    /**
     * Defaults to 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; setRefreshInterval replaces it.
     */
    private long refreshIntervalMs;
    private File cacheFile;

    /**
     * Keeps the ids of providers that stopped working, stored as one comma-joined preference
     * string so that after a restart addProvider can reject them.
     */
    public static class InvalidIdStore {
        private Context context;
        private Set<String> invalidIds = new HashSet<String>();

        public InvalidIdStore(Context context) {
            this.context = context;
        }

        public boolean isValid(String id) {
            return !invalidIds.contains(id);
        }

        public void markInvalid(String id) {
            invalidIds.add(id);
        }

        public void unmarkInvalid(String id) {
            invalidIds.remove(id);
        }

        public void persist() {
            if (!invalidIds.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String id : invalidIds) {
                    sb.append(id);
                    sb.append(',');
                }
                // Drops the trailing comma: ids a and b build "a,b," and store "a,b"; the
                // non-empty check guarantees a comma exists.
                sb.deleteCharAt(sb.length() - 1);
                PrefsUtils.getPrefs(context).edit().putString("invld_id", sb.toString()).commit();
            }
        }

        public void load() {
            String idStr = PrefsUtils.getPrefs(context).getString("invld_id", null);
            if (!TextUtils.isEmpty(idStr)) {
                // The set absorbs duplicate ids, and the emptiness check skips blank entries such
                // as the one between two adjacent commas.
                String[] ids = idStr.split(",");
                if (ids != null) {
                    for (String id : ids) {
                        if (!TextUtils.isEmpty(id)) {
                            invalidIds.add(id);
                        }
                    }
                }
            }
        }
    }

    DeviceIdManager(Context context) {
        this.cacheFileName = "umeng_it.cache";
        this.cache = null;
        this.providers = new HashSet<IdProvider>();
        this.store = null;
        this.cacheFile = new File(context.getFilesDir(), cacheFileName);
        this.refreshIntervalMs = 1000 * 60 * 60 * 24;
        // The store must be loaded before any provider is added, because addProvider consults it.
        this.store = new InvalidIdStore(context);
        this.store.load();
    }

    public static synchronized DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdManager(context);
            instance.addProvider(new ImeiIdProvider(context));
            instance.addProvider(new AndroidIdProvider(context));
            instance.addProvider(new ProcessIdProvider(context));
            instance.addProvider(new Md5IdProvider(context));
            instance.addProvider(new WifiIdProvider(context));
            instance.addProvider(new BluetoothIdProvider(context));
            instance.addProvider(new SerialIdProvider());
            instance.addProvider(new ConfigIdProvider(context));
            // Runs only after every provider is registered, so each one can take its values from
            // the stored snapshot.
            instance.reloadCache();
        }
        return instance;
    }

    public String getIdentity() {
        return null;
    }

    public boolean addProvider(IdProvider provider) {
        // A provider whose id is marked invalid is refused; HashSet.add also returns false when an
        // equal provider is already present.
        if (store.isValid(provider.getId())) {
            return this.providers.add(provider);
        } else {
            return false;
        }
    }

    public void refresh() {
        boolean changed = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime >= refreshIntervalMs) {
            for (IdProvider provider : this.providers) {
                // Any loaded provider that reports a refresh marks the snapshot as changed, even
                // one that then stops being loaded.
                if (provider.isLoaded() && provider.needsRefresh()) {
                    changed = true;
                    // a provider that is no longer loaded after refreshing is remembered as invalid
                    if (!provider.isLoaded()) {
                        store.markInvalid(provider.getId());
                    }
                }
            }

            if (changed) {
                // The snapshot is rebuilt before saveCache so the file receives the new values
                // rather than the old ones.
                buildCache();
                store.persist();
                saveCache();
            }
            // Updated even when nothing changed, so the next attempt waits a full interval.
            lastRefreshTime = currentTime;
        }
    }

    public void setRefreshInterval(long refreshIntervalMs) {
        this.refreshIntervalMs = refreshIntervalMs;
    }

    public IdCacheSnapshot getCache() {
        return this.cache;
    }

    /**
     * Builds a fresh snapshot from loaded providers only, keying records by provider id and
     * concatenating all items. The reference is swapped under the lock, so readers see either the
     * old or the complete new snapshot.
     */
    private void buildCache() {
        IdCacheSnapshot tempCache = new IdCacheSnapshot();
        Map<String, IdRecord> idRecords = new HashMap<String, IdRecord>();
        List<IdItem> idItems = new ArrayList<IdItem>();
        for (IdProvider provider : providers) {
            if (provider.isLoaded()) {
                if (provider.getRecord() != null) {
                    idRecords.put(provider.getId(), provider.getRecord());
                }
                if (provider.getItems() != null && !provider.getItems().isEmpty()) {
                    idItems.addAll(provider.getItems());
                }
            }
        }

        tempCache.setItems(idItems);
        tempCache.setRecords(idRecords);

        synchronized (this) {
            cache = tempCache;
        }
    }

    /**
     * Clears the items of loaded providers that hold any; only when something was cleared are the
     * snapshot's items flagged unset and the file rewritten.
     */
    public void resetCachedIds() {
        boolean changed = false;
        for (IdProvider p : providers) {
            if (p.isLoaded()) {
                if (p.getItems() != null && !p.getItems().isEmpty()) {
                    p.setItems(null);
                    changed = true;
                }
            }
        }
        if (changed) {
            cache.setItemsIsSet(false);
            saveCache();
        }
    }

    /**
     * When the file is missing or cannot be decoded, nothing changes.
     */
    public void reloadCache() {
        IdCacheSnapshot oldCache = readCacheFile();
        if (oldCache != null) {
            // Failing providers are collected first and removed afterwards, because removing from
            // a HashSet while iterating it throws ConcurrentModificationException.
            List<IdProvider> invalidProviders = new ArrayList<IdProvider>(providers.size());
            synchronized (this) {
                cache = oldCache;
                for (IdProvider p : providers) {
                    p.applyCache(cache);
                    if (!p.isLoaded()) {
                        invalidProviders.add(p);
                    }
                }
                for (IdProvider p : invalidProviders) {
                    providers.remove(p);
                }
            }
            // Replaces the decoded snapshot with one built only from the providers that survived.
            buildCache();
        }
    }

    public void saveCache() {
        if (cache != null) {
            writeCacheFile(cache);
        }
    }

    /**
     * Returns null when the file is absent or reading or decoding throws; the exception is only
     * printed.
     */
    private IdCacheSnapshot readCacheFile() {
        if (cacheFile.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(cacheFile);
                byte[] bytes = IoUtils.readBytes(in);
                IdCacheSnapshot snapshot = new IdCacheSnapshot();
                new SnapshotDecoder().decode(snapshot, bytes);
                return snapshot;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both paths; in is still null if opening the stream threw.
                IoUtils.closeQuietly(in);
            }
        }
        return null;
    }

    private void writeCacheFile(IdCacheSnapshot snapshot) {
        if (snapshot != null) {
            try {
                byte[] data = null;
                // Encoding holds the same lock that buildCache and reloadCache use, while the file
                // write happens outside it.
                synchronized (this) {
                    SnapshotEncoder encoder = new SnapshotEncoder();
                    data = encoder.encode(snapshot);
                }

                if (data != null) {
                    IoUtils.writeBytes(cacheFile, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
