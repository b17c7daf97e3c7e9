/*
 * Single shared entry point that stores analytics records in ReportDb and starts uploads.
 * Recording an event, an error or an exception inserts a row and raises pendingCount. Once that
 * count exceeds ReportLimits.MAX_BATCH_SIZE and the network is connected, a new thread runs the
 * ReportUploader, and forceReport pushes the count past the limit. distributeEvents sorts stored
 * events by type into EventBatch objects together with their JSON payloads. getUuid fetches and
 * caches the server-assigned device id, registering device details on first use.
 */
package com.drararia.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.drararia.analytics.AnalyticsConfig;
import com.drararia.analytics.ReportLimits;
import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.db.ReportDb;
import com.drararia.analytics.http.HttpUtil;
import com.drararia.analytics.http.HttpUtil.HttpResponse;
import com.drararia.analytics.ReportTools.CrashReporter;
import com.drararia.analytics.ReportTools.DeviceInfo;
import com.drararia.analytics.ReportTools.MetaDataReader;
import com.drararia.analytics.ReportTools.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    private static final String TAG = "ReportManager";
    /**
     * Package-visible so DeviceTokenTask can read preferences through the same context.
     */
    Context appContext;
    ReportDb reportDb;
    /**
     * Has a single worker thread, so device-token tasks run one at a time in the order they were
     * submitted.
     */
    private ScheduledThreadPoolExecutor executor;
    private Runnable deviceReportTask;

    private ReportManager(Context context) {
        this.appContext = context;
        this.reportDb = ReportDb.getInstance(appContext);

        executor = new ScheduledThreadPoolExecutor(1);
        deviceReportTask = new ReportUploader(this);
    }

    /**
     * 唯一实例
     */
    private static ReportManager instance;

    /**
     * Creates the instance lazily under synchronization. The first caller's context is kept for
     * the life of the process, and contexts passed by later callers are ignored.
     */
    public synchronized static ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    /**
     * Unsynchronized counter that this class only ever raises, and that forceReport sets directly.
     */
    int pendingCount = 0;

    /**
     * Routes each event by type: 0 is a session start, 1 an end with an activity duration, 2 a
     * heartbeat and 3 a custom event. Events of any other type are dropped. Each batch appends the
     * payload and its source event together, so the same index refers to both.
     */
    final void distributeEvents(List<ReportEvent> events, EventBatch batchSession, EventBatch batchActivity,
                                  EventBatch batchHeartbeat, EventBatch batchEvent) {
        // 分拣事件
        JSONObject obj;
        for (ReportEvent e : events) {
            switch (e.type) {
                case 0: //开始
                    obj = toSessionJson(e);
                    batchSession.jsonArray.put(obj);
                    batchSession.events.add(e);
                    break;
                case 1:  // 结束
                {
                    obj = toActivityJson(e);
                    batchActivity.jsonArray.put(obj);
                    batchActivity.events.add(e);
                }
                break;

                case 2:
                {
                    batchHeartbeat.jsonArray.put(buildHeartbeatParams(e));
                    batchHeartbeat.events.add(e);
                }
                break;

                case 3:  // 自定义事件
                {
                    obj = toEventJson(e);
                    batchEvent.jsonArray.put(obj);
                    batchEvent.events.add(e);
                }
                break;
            }
        }
    }

    /**
     * The package name comes from the context rather than the event, so every record carries the
     * host app's package.
     */
    private JSONObject toActivityJson(ReportEvent e) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("activityName", e.activityName);
            obj.put("duration", e.duration);
            obj.put("packageName", appContext.getPackageName());
            obj.put("time", e.time);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return obj;
    }

    /**
     * On Android, putting a null eventParams value leaves that key out of the object.
     */
    private JSONObject toEventJson(ReportEvent e) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("time", e.time);
            obj.put("eventId", e.eventId);
            obj.put("eventParams", e.eventParams);
            obj.put("eventDuration", e.eventDuration);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return obj;
    }

    /**
     * Pairs a JSON payload with the events it was built from. key is set by whoever creates the
     * batch and is not read in this class.
     */
    class EventBatch {
        public EventBatch(String key) {
            this.key = key;
        }

        public JSONArray jsonArray = new JSONArray();
        public List<ReportEvent> events = new ArrayList<>();
        public String key;
    }

    private Map<String, Object> buildHeartbeatParams(ReportEvent e){
        Map<String, Object> map = new HashMap<>();
        map.put("","");
        return map;
    }

    /**
     * action is set to 1 on every session-start record.
     */
    private JSONObject toSessionJson(ReportEvent e) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("packageName", appContext.getPackageName());
            obj.put("action", 1);
            obj.put("time", e.time);
            obj.put("activityName", e.activityName);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return obj;
    }

    /**
     * Device description sent when no uuid is stored. The helper values are read at call time, and
     * the Build fields are platform constants.
     */
    private Map<String, Object> collectDeviceInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("channelId", MetaDataReader.getChannelId(appContext));
        map.put("appKey", MetaDataReader.getAppKey(appContext));
        map.put("packageName", appContext.getPackageName());
        map.put("imei", DeviceInfo.getDeviceId(appContext));
        map.put("imsi", DeviceInfo.getSubscriberId(appContext));
        map.put("model", android.os.Build.MODEL);
        map.put("mac", DeviceInfo.getMacAddress(appContext));
        map.put("systemVer", android.os.Build.VERSION.RELEASE);
        map.put("resolution", DeviceInfo.getScreenResolution(appContext));
        map.put("devInfo", android.os.Build.DEVICE);
        map.put("fingerprint", android.os.Build.FINGERPRINT);
        map.put("releId", android.os.Build.ID);
        map.put("product", android.os.Build.PRODUCT);
        map.put("serial", android.os.Build.SERIAL);
        map.put("radioVer", android.os.Build.getRadioVersion());
        map.put("releTime",android.os.Build.TIME);
        return map;
    }

    /**
     * Package-visible helper that turns an ErrorReport into request parameters.
     */
    Map<String, Object> buildErrorParams(ErrorReport e) {
        Map<String, Object> map = new HashMap<>();
        map.put("time", e.time);
        map.put("errorMsg", e.errorMsg);
        return map;
    }

    /**
     * Returns the cached uuid. Otherwise it blocks on a device-report POST and caches the uuid
     * from the JSON reply. If the request fails or the reply has no uuid, an empty or null value
     * is returned and the request is repeated on the next call, so the method must not run on the
     * main thread when nothing is cached.
     */
    public String getUuid() {
        String uuid = AnalyticsConfig.getPreference(appContext, AnalyticsConfig.UUID_KEY);
        if (TextUtils.isEmpty(uuid)) {
            // 上传设备信息
            HttpResponse response = HttpUtil.sendPost("https://analytics.example/imSdk/restfulApi/deviceReport", collectDeviceInfo());
            if (response.statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    uuid = json.optString("uuid");
                    if (!TextUtils.isEmpty(uuid)) {
                        // 保存uuid
                        AnalyticsConfig.savePreference(appContext, AnalyticsConfig.UUID_KEY, uuid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }

    public void uploadDeviceToken(String token) {
        // Only queues the task; the comparison and the request run on the executor thread.
        executor.execute(new DeviceTokenTask(this,token));
    }

    public void recordEvent(ReportEvent event) {
        reportDb.insertReport(event);
        pendingCount++;
        uploadIfReady();
    }

    public void recordError(String error) {
        ErrorReport event = new ErrorReport();
        event.errorMsg = error;
        // The stored time is the device clock shifted by AnalyticsConfig.timeOffset.
        event.time = System.currentTimeMillis() + AnalyticsConfig.timeOffset;
        reportDb.insertReport(event);
        pendingCount++;
        uploadIfReady();
    }

    public void recordException(Throwable e) {
        // CrashReporter builds the crash text, which is then stored like any other error and
        // counts toward the upload threshold.
        String error = CrashReporter.getInstance(appContext).buildCrashReport(
                appContext, e);
        recordError(error);
    }

    public void forceReport() {
        // Setting the count one past the limit makes the size check pass, but the upload still
        // waits for a connection.
        pendingCount = ReportLimits.MAX_BATCH_SIZE + 1;
        uploadIfReady();
    }

    private void uploadIfReady() {
        // With MAX_BATCH_SIZE 20, the upload starts at the 21st pending record. While offline,
        // each new record repeats the check, and every check that passes starts a separate thread.
        if (pendingCount > ReportLimits.MAX_BATCH_SIZE && NetworkUtil.isConnected(appContext)) {
            Thread thread = new Thread(deviceReportTask);
            thread.start();
        }
    }
}
