/*
 * Static facade that turns activity lifecycle callbacks and manual calls into ReportEvent records,
 * handing each one to the shared ReportManager instance for storage and later upload. Page timing
 * depends on call order: onResume stores a single static resume timestamp, and onPause measures
 * from it. Records are tagged by type: 0 for an activity start, 1 for a page duration and 3 for a
 * custom event. Every timestamp is shifted by AnalyticsConfig.timeOffset.
 */
package com.drararia.analytics;

import android.content.Context;

import com.drararia.analytics.ReportTools.CrashReporter;
import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * One value shared by all activities, so each onResume overwrites the last one; 0 means
     * onResume has not run yet.
     */
    private static long resumeTime = 0;

    /**
     * 是否开启异常捕捉
     */
    public static void setCatchException(Context context, boolean flag) {
        AnalyticsConfig.setCatchException(context, flag);
        // The flag is stored in AnalyticsConfig before the CrashReporter instance is requested;
        // the returned instance is not kept.
        CrashReporter.getInstance(context);
    }

    /**
     * 设置时间与服务器偏差
     *
     * @param offset - 偏差值
     */
    public static void setTimeOffset(long offset) {
        // Added to the local clock in every event time, e.g. offset 5000 with a clock of 1,000,000
        // gives a time of 1,005,000.
        AnalyticsConfig.timeOffset = offset;
    }

    /**
     * 设置debug模式
     */
    public static void setDebugMode(Context context, boolean debug) {
        AnalyticsConfig.setDebug(context, debug);
    }

    /**
     * 页面统计-用在onPause()中
     *
     * @param context - activity
     */
    public static void onPause(Context context) {
        long now = System.currentTimeMillis();
        // Dropped if onResume never ran or the gap is 10 days or more; resume at 1,000 and pause
        // at 61,000 records 60,000 ms. resumeTime is not cleared here, so a second onPause without
        // an onResume measures from the same start.
        long duration = now - resumeTime;
        // 10天
        if (resumeTime == 0 || duration >= 864000000L)
            return;
        ReportEvent reportEvent = new ReportEvent();
        String activityName = context.getClass().getSimpleName();
        // Type 1 marks a page-duration record, unlike type 0 from onActivityStart.
        reportEvent.type = 1;
        reportEvent.activityName = activityName;
        reportEvent.duration = duration;
        reportEvent.time = System.currentTimeMillis() + AnalyticsConfig.timeOffset;
        ReportManager.getInstance(context).recordEvent(reportEvent);
    }


    /**
     * 页面统计-用在onResume()中
     *
     * @param context - activity
     */
    public static void onResume(Context context) {
        // Only the start time is taken here; onPause builds and records the event.
        resumeTime = System.currentTimeMillis();
        AnalyticsConfig.init(context);
    }

    public static void reportPage(Context context, String path) {
        ReportManager.getInstance(context).uploadDeviceToken(path);
    }


    /**
     * 手动统计异常
     */
    public static void reportPageEnd(Context context, String msg) {
        ReportManager.getInstance(context).recordError(msg);
    }

    /**
     * 手动统计异常
     */
    public static void reportError(Context context, Throwable msg) {
        ReportManager.getInstance(context).recordException(msg);
    }

    public static void onActivityStart(Context context, String activityName) {
        // Config is initialised before the start event is recorded; this record has no duration.
        AnalyticsConfig.init(context);
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.type = 0;
        reportEvent.activityName = activityName;
        reportEvent.time = System.currentTimeMillis() + AnalyticsConfig.timeOffset;
        ReportManager.getInstance(context).recordEvent(reportEvent);
    }

    /**
     * 打开应用
     */
    public static void onActivityStart(Context context) {
        // Uses the runtime class's simple name as the activity name, e.g. MainActivity.
        onActivityStart(context, context.getClass().getSimpleName());
    }

    /**
     * 统计自定义event-无参数
     */
    public static void reportEvent(Context context, String event) {
        // An empty map is passed rather than null, so this path always carries a params object.
        Map<String, Object> map = new HashMap<>();
        reportEvent(context, event, map);
    }

    /**
     * 统计自定义event-有参数
     */
    public static void reportEvent(Context context, String event, Map<String, Object> map) {
        // A duration of 0 stands for "no timing attached".
        reportEvent(context, event, map, 0);
    }

    /**
     * 统计自定义event-有参数-附带耗时统计
     */
    public static void reportEvent(Context context, String event, Map<String, Object> map, int duration) {
        ReportEvent reportEvent = new ReportEvent();
        // Type 3 is a custom event; eventDuration is an int and is separate from the long page
        // duration.
        reportEvent.type = 3;
        reportEvent.time = System.currentTimeMillis() + AnalyticsConfig.timeOffset;
        reportEvent.eventId = event;
        reportEvent.eventParams = map;
        reportEvent.eventDuration = duration;
        ReportManager.getInstance(context).recordEvent(reportEvent);
    }

    /**
     * 获取用户uuid
     */
    public static String getUuid(Context context) {
        return ReportManager.getInstance(context).getUuid();
    }

    /**
     * 始终返回空字符串
     */
    public static String getUserId(Context context, String tenantId) {
        return "";
    }

    /**
     * 强制上报日志
     */
    public static void flush(Context context) {
        // Asks ReportManager to send stored records now instead of waiting.
        ReportManager.getInstance(context).forceReport();
    }

}
