/*
 * Runnable that sends stored records to the server in one pass. It reads state-0 ReportEvent and
 * ErrorReport rows from the reporter's database, posts the errors first, then has the reporter
 * sort events into named EventBatch containers and posts three of them to separate URLs. A 200
 * response deletes the sent rows; any other status raises each row's errorCount, dropping rows
 * past AnalyticsConfig.MAX_ERROR_COUNT and saving the rest for the next run. It reads and writes
 * the owning ReportManager's pendingCount and database directly.
 */
package com.drararia.analytics.report;

import android.text.TextUtils;

import com.drararia.analytics.AnalyticsConfig;
import com.drararia.analytics.ReportTools.Logger;
import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.http.HttpUtil;
import com.drararia.analytics.report.ReportManager.EventBatch;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReportUploader implements Runnable {
    final ReportManager reporter;

    ReportUploader(ReportManager r) {
        this.reporter = r;
    }


    @Override
    public void run() {
        // The pending counter is cleared at the start of the run, before the database is read.
        reporter.pendingCount = 0;
        List<ReportEvent> reportEvents = reporter.reportDb.findEventByState(0, ReportEvent.class);
        List<ErrorReport> errorReports = reporter.reportDb.findEventByState(0, ErrorReport.class);
        // Errors are sent even when there are no events to send.
        if (errorReports != null && errorReports.size() > 0)
            uploadErrors(errorReports);
        if (reportEvents == null || reportEvents.size() <= 0) {
            return;
        }
        // 数据按类型分配到相应的容器中
        EventBatch opens = reporter.new EventBatch("opens");
        EventBatch activitys = reporter.new EventBatch("activitys");
        EventBatch pagers = reporter.new EventBatch("pagers");
        EventBatch events = reporter.new EventBatch("events");
        // The reporter fills each batch's jsonArray and its events list from the rows read above.
        reporter.distributeEvents(reportEvents, opens, activitys, pagers, events);
        // 上传数据
        if (opens.jsonArray != null && opens.jsonArray.length() > 0 && !TextUtils.isEmpty(reporter.getUuid()))
            uploadBatch(AnalyticsConfig.DEVICE_ACTION_URL, opens);
        // Each upload needs a non-empty array and a non-empty uuid; when either is missing the
        // rows are left in the database unchanged.
        if (activitys.jsonArray != null && activitys.jsonArray.length() > 0 && !TextUtils.isEmpty(reporter.getUuid()))
            uploadBatch(AnalyticsConfig.DEVICE_ACTIVITY_URL, activitys);
        if (events.jsonArray != null && events.jsonArray.length() > 0 && !TextUtils.isEmpty(reporter.getUuid()))
            uploadBatch(AnalyticsConfig.CUSTOM_EVENTS_URL, events);

    }

    private void uploadBatch(String url, EventBatch eventBatch) {
        Map<String, Object> params = new HashMap<>();
        params.put(AnalyticsConfig.UUID_KEY, reporter.getUuid());
        // The batch's key names the array in the request body, next to the uuid.
        params.put(eventBatch.key, eventBatch.jsonArray);
        HttpUtil.HttpResponse result = HttpUtil.sendPost(url, params);
        // Only exactly 200 counts as success; for example, 201 goes through the failure branch.
        if (result.statusCode == 200) {
            for (ReportEvent event : eventBatch.events) {
                reporter.reportDb.deleteById(event.id, ReportEvent.class);
            }
            Logger.logInfo(ReportManager.class.getSimpleName(), "上报成功====" + url);
        } else {
            for (ReportEvent event : eventBatch.events) {
                event.errorCount++;
                // A row is deleted once its incremented count passes the limit; with a limit of 3,
                // a row whose count reaches 4 is dropped.
                if (event.errorCount > AnalyticsConfig.MAX_ERROR_COUNT) {
                    reporter.reportDb.deleteById(event.id, ReportEvent.class);
                } else {
                    // Writing back the raised count keeps it for later runs, so repeated failures
                    // move the row toward deletion.
                    reporter.reportDb.updateById(event);
                }
            }
        }
    }

    // 统计异常日志
    private void uploadErrors(List<ErrorReport> errorReports) {
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (ErrorReport errorReport : errorReports) {
            // buildErrorParams turns each error into a map, and that map is wrapped as a
            // JSONObject.
            jsonObjects.add(new JSONObject(reporter.buildErrorParams(errorReport)));
        }
        Map<String, Object> params = new HashMap<>();
        params.put(AnalyticsConfig.UUID_KEY, reporter.getUuid());
        params.put("errors", jsonObjects);
        HttpUtil.HttpResponse result = HttpUtil.sendPost(AnalyticsConfig.ERROR_MSG_LOGS_URL, params);
        // The whole error list succeeds or fails together, using the same retry rules as the event
        // batches.
        if (result.statusCode == 200) {
            for (ErrorReport event : errorReports) {
                reporter.reportDb.deleteById(event.id, ErrorReport.class);
            }
            Logger.logInfo(ReportManager.class.getSimpleName(), "上报成功====" + AnalyticsConfig.ERROR_MSG_LOGS_URL);
        } else {
            for (ErrorReport event : errorReports) {
                event.errorCount++;
                if (event.errorCount > AnalyticsConfig.MAX_ERROR_COUNT) {
                    reporter.reportDb.deleteById(event.id, ErrorReport.class);
                } else {
                    reporter.reportDb.updateById(event);
                }
            }
        }
    }

}
