/*
 * One flat record shared by every event kind. Fields a given type does not use stay at their
 * defaults, and eventParams holds custom key/value data.
 */
package com.drararia.analytics.bean;

import java.util.Map;

/**
 * 统计事件, 存在ReportDb中. type: 0 页面开始, 1 页面时长, 2 心跳, 3 自定义事件
 */
public class ReportEvent {
    public long id;
    public int type;
    public String activityName;
    public long duration;
    public long time;
    public String eventId;
    public Map<String, Object> eventParams;
    public int eventDuration;
    public int errorCount;
    public int state;
}
