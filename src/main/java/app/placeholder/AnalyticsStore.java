/*
 * Holds one serializable snapshot of device details and cached analytics records, so the whole
 * state can be written out and restored as a single object. Record types that implement
 * ResultCallback add themselves to the cache lists of the AnalyticsStore passed to their onResult.
 * isComplete reports whether the required device fields have been filled in, and reset swaps in a
 * fresh DeviceInfo and StatsCache.
 */
package app.placeholder;

import android.os.Build;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsStore implements Serializable {
    /**
     * serialVersionUID fixes the class's serialization identity, so changing it makes previously
     * serialized copies fail to deserialize; the same holds for each nested class below.
     */
    private static final long serialVersionUID = -5254997387189944418L;
    /**
     * Static, so it is shared by all instances and is not written out with a serialized store;
     * reset zeroes it along with the instance state.
     */
    public static long sessionTime = 0;
    public DeviceInfo deviceInfo = new DeviceInfo();
    public StatsCache cache = new StatsCache();

    /**
     * True only when all eight listed device fields are non-null; an empty string counts as
     * present, and the other DeviceInfo fields are not checked.
     */
    public boolean isComplete() {
        return deviceInfo.appVersion == null || deviceInfo.channel == null || deviceInfo.carrier == null || deviceInfo.appKey == null || deviceInfo.deviceId == null ||
                deviceInfo.ipAddress == null || deviceInfo.macAddress == null || deviceInfo.iccid == null ? false : true;
    }

    /**
     * New objects replace the old ones rather than being cleared, so anyone still holding the
     * previous DeviceInfo or StatsCache keeps the old data; the new DeviceInfo also reads the
     * Build and AnalyticsConfig values again.
     */
    public void reset() {
        this.deviceInfo = new DeviceInfo();
        this.cache = new StatsCache();
        sessionTime = 0;
    }

    public static class ElapsedTime implements Serializable {
        private static final long serialVersionUID = 395432415169525323L;
        public long duration = 0;
    }

    public static class SendState implements Serializable {
        private static final long serialVersionUID = -1010993116426830703L;
        public Integer retryCount = 0;
        public long lastSendTime = 0;
        public boolean sent = false;
    }

    public static class KeyValuePair implements Serializable {
        private static final long serialVersionUID = -6648526015472635581L;
        public String key = null;
        public String value = null;
    }

    public static class ErrorRecord implements ResultCallback, Serializable {
        private static final long serialVersionUID = -7911804253674023187L;
        public long startTime = 0;
        public long endTime = 0;
        public String message = null;

        /**
         * Appends this error record to the cache's errorRecords list, and does nothing when that
         * list is null.
         */
        @Override
        public void onResult(AnalyticsStore store) {
            if (store.cache.errorRecords != null) {
                store.cache.errorRecords.add(this);
            }
        }
    }

    /**
     * An event that files itself into the store's event groups; type decides which list it goes
     * to, and events with the same eventId share one group.
     */
    public static class EventRecord implements ResultCallback, Serializable {
        private static final long serialVersionUID = -1062440179015494286L;
        /**
         * With TYPE_DEFAULT, onResult only assigns an id and adds the event to neither list.
         */
        public int type = SendType.TYPE_DEFAULT;
        public String eventId = null;
        public String label = null;
        public long firstTime = 0;
        public long lastTime = 0;
        public Map<String, Object> params = new HashMap<String, Object>();

        /**
         * Grouping is keyed on eventId: TYPE_SINGLE events go to cache.events and TYPE_BATCH
         * events go to cache.pendingEvents.
         */
        @Override
        public void onResult(AnalyticsStore store) {
            // An event without an id gets one from IdProvider before grouping, so an event with a
            // null eventId would otherwise never match an existing group.
            if (this.eventId == null) {
                this.eventId = IdProvider.newId();
            }
            if (store.cache.events != null) {
                try {
                    if (type == SendType.TYPE_SINGLE) {
                        // With an empty list, control goes to the else branch, which adds a first
                        // group without scanning.
                        int groupCount = store.cache.events.size();
                        if (groupCount > 0) {
                            int j = 0;
                            while (true) {
                                if (j >= groupCount) {
                                    break;
                                }
                                EventGroup eventGroup = store.cache.events.get(j);
                                // Groups with a null or empty key never match. On a match the
                                // group moves to the end, so the list stays ordered by most recent
                                // addition: for [A, B, C], an event for A gives [B, C, A], with
                                // one more event in A.
                                if (!TextUtils.isEmpty(eventGroup.eventKey) && eventGroup.eventKey.equals(this.eventId)) {
                                    // Move the matching group to the end of the list
                                    store.cache.events.remove(eventGroup);
                                    eventGroup.events.add(this);
                                    store.cache.events.add(eventGroup);
                                    // Returning right after the move is required: the removal
                                    // shifted later indices, and groupCount no longer matches a
                                    // safe bound for continuing.
                                    return;
                                }
                                j++;
                            }
                            // Reached only when the scan found no group with this id, so the event
                            // starts a new group appended at the end.
                            EventGroup newGroup = new EventGroup();
                            newGroup.eventKey = this.eventId;
                            newGroup.events.add(this);
                            if (!store.cache.events.contains(newGroup)) {
                                store.cache.events.add(newGroup);
                            }
                        } else {
                            EventGroup firstGroup = new EventGroup();
                            firstGroup.eventKey = this.eventId;
                            firstGroup.events.add(this);
                            store.cache.events.add(firstGroup);
                        }
                    }
                } catch (Throwable t) {
                    // Any failure while grouping is logged and swallowed, so the event may be
                    // missing from cache.events and the caller is not told.
                    ErrorLogger.log(t);
                }
            }
            if (store.cache.pendingEvents != null) {
                try {
                    // The same move-to-end grouping as the single path, applied to pendingEvents
                    // for batch events.
                    if (type == SendType.TYPE_BATCH) {
                        int pendingCount = store.cache.pendingEvents.size();
                        if (pendingCount > 0) {
                            for (int j = 0; j < pendingCount; j++) {
                                EventGroup pendingGroup = store.cache.pendingEvents.get(j);
                                if (!TextUtils.isEmpty(pendingGroup.eventKey) && pendingGroup.eventKey.equals(this.eventId)) {
                                    store.cache.pendingEvents.remove(pendingGroup);
                                    pendingGroup.events.add(this);
                                    store.cache.pendingEvents.add(pendingGroup);
                                    // Returning here also skips the code after the loop, which
                                    // would otherwise add a second group for the same id.
                                    return;
                                }
                            }
                            EventGroup newGroup = new EventGroup();
                            newGroup.eventKey = this.eventId;
                            newGroup.events.add(this);
                            store.cache.pendingEvents.add(newGroup);
                            // Needed so control does not continue to the first-group code below
                            // and add this event twice.
                            return;
                        }
                        // Runs only when pendingEvents is empty.
                        EventGroup firstGroup = new EventGroup();
                        firstGroup.eventKey = this.eventId;
                        firstGroup.events.add(this);
                        store.cache.pendingEvents.add(firstGroup);
                    }
                } catch (Throwable t) {
                    ErrorLogger.log(t);
                }
            }
        }
    }

    /**
     * Values for EventRecord.type; only TYPE_SINGLE and TYPE_BATCH lead to any grouping in
     * onResult.
     */
    public static class SendType {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_SINGLE = 1;
        public static final int TYPE_BATCH = 2;
    }

    /**
     * Collects the events that share one eventKey; the key is matched against EventRecord.eventId
     * when grouping.
     */
    public static class EventGroup implements Serializable {
        private static final long serialVersionUID = -7833224895044623144L;
        public String eventKey = null;
        public List<EventRecord> events = new ArrayList<EventRecord>();
    }

    public static final class LocationInfo implements Serializable {
        private static final long serialVersionUID = -1397960951960451474L;
        public double latitude = 0;
        public double longitude = 0;
        public long timestamp = 0;
    }

    public static final class TimeRange implements Serializable {
        private static final long serialVersionUID = -7629272972021970177L;
        public long start = 0;
        public long end = 0;
    }

    public static final class PageRecord implements Serializable {
        private static final long serialVersionUID = 2506525905874738341L;
        public String name = null;
        public long pageStart = 0;
        public long pageEnd = 0;
        public long pageDuration = 0;
    }

    /**
     * A page visit record that adds itself to cache.pages through onResult.
     */
    public static class PageSession implements ResultCallback, Serializable {
        private static final long serialVersionUID = 8683938900576888953L;
        public int pageId = 0;
        public String pageName = null;
        public long startTime = 0;
        public long endTime = 0;
        public long duration = 0;
        public boolean resumed = false;
        public List<PageRecord> pageRecords = new ArrayList<PageRecord>();
        public TimeRange sessionTimeRange = new TimeRange();
        public LocationInfo location = new LocationInfo();
        /**
         * Static, so one map is shared by all PageSession objects and is not included when a
         * session is serialized.
         */
        public static Map<String, AnalyticsStore.PageRecord> pageMap = new HashMap<String, AnalyticsStore.PageRecord>();

        /**
         * Appends this session to cache.pages, and does nothing when that list is null.
         */
        @Override
        public void onResult(AnalyticsStore store) {
            if (store.cache.pages != null) {
                store.cache.pages.add(this);
            }
        }
    }

    public static final class StatusRecord implements Serializable {
        private static final long serialVersionUID = -7569163627707250811L;
        public int code = 0;
        public long time = 0;
        public String info = null;
    }

    public static class SessionInfo implements Serializable {
        private static final long serialVersionUID = 8614138410597604223L;
        public long startTime = 0;
        public long endTime = 0;
        public int count = 0;
        public int sessionCount = 0;
        public List<String> pages = new ArrayList<String>();
    }

    /**
     * Maps keyed by string to lists of sessions and of status records, held inside StatsCache as
     * errorIndex.
     */
    public static class CacheIndex implements Serializable {
        private static final long serialVersionUID = -4761083466478982295L;
        public Map<String, List<SessionInfo>> sessions = new HashMap<String, List<SessionInfo>>();
        public Map<String, List<StatusRecord>> errors = new HashMap<String, List<StatusRecord>>();
    }

    /**
     * Every list and map starts out empty and non-null, so the null checks in the onResult methods
     * only matter after a field has been set to null.
     */
    public static class StatsCache implements Serializable {
        private static final long serialVersionUID = 5703014667657688269L;
        public List<EventGroup> events = new ArrayList<EventGroup>();
        public List<EventGroup> pendingEvents = new ArrayList<EventGroup>();
        public List<PageSession> pages = new ArrayList<PageSession>();
        public ElapsedTime sessionTime = new ElapsedTime();
        public SendState retry = new SendState();
        public Map<String, Integer> counters = new HashMap<String, Integer>();
        public KeyValuePair appKey = new KeyValuePair();
        public CacheIndex errorIndex = new CacheIndex();
        public List<ErrorRecord> errorRecords = new ArrayList<ErrorRecord>();
        public String sessionId = null;
    }

    /**
     * Fields that read Build or AnalyticsConfig are captured when the object is constructed, so
     * they reflect the values at that moment; all other strings stay null until a caller fills
     * them in.
     */
    public static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 4568484649280698573L;
        public String appKey = null;
        public String deviceId = null;
        public String imsi = null;
        public String iccid = null;
        public String macAddress = null;
        public String ipAddress = null;
        public String userAgent = null;
        public int screenDensity = 0;
        public String wrapperType = AnalyticsConfig.mWrapperType;
        public String wrapperVersion = AnalyticsConfig.mWrapperVersion;
        public String osName = "Android";
        public String country = null;
        public int language = 0;
        public String resolution = null;
        public String sdkVersion = SdkInfo.getVersion();
        public String platform = "Android";
        public String osVersion = Build.VERSION.RELEASE;
        public String carrier = null;
        public String channel = null;
        public String appVersion = null;
        public String deviceModel = Build.MODEL;
        public String deviceBoard = Build.BOARD;
        public String deviceBrand = Build.BRAND;
        public long buildTime = Build.TIME;
        public String deviceManufacturer = Build.MANUFACTURER;
        public String buildId = Build.ID;
        public String deviceName = Build.DEVICE;
        public String province = null;
        public String city = null;
        /**
         * The default set for each new DeviceInfo, including the one reset creates.
         */
        public long dataVersion = 8;
        public String cellId = null;
        public String lac = null;
        public String ssid = null;
        public String bssid = null;
        public String appName = null;
        public String packageName = null;
        public long firstLaunchTime = 0;
        public long sessionStart = 0;
        public long sessionEnd = 0;
        public String uuid = null;
        public String token = null;
        public String idSnapshot = null;
    }
}
