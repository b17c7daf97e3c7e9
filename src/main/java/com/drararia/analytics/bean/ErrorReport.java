/*
 * Public fields of one error-log record: its text, time, failure count and state.
 */
package com.drararia.analytics.bean;

/**
 * 异常日志, 存在ReportDb中
 */
public class ErrorReport {
    public long id;
    public String errorMsg;
    public long time;
    public int errorCount;
    public int state;
}
