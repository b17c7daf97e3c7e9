/*
 * Runs on ReportManager's executor to report a push device token together with the device uuid. It
 * skips the request when the token is empty or equals the token stored after the last successful
 * report. The token is saved only after HTTP 200, so a failed report is sent again the next time a
 * task runs with the same token.
 */
package com.drararia.analytics.report;

import android.text.TextUtils;

import com.drararia.analytics.AnalyticsConfig;
import com.drararia.analytics.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

class DeviceTokenTask implements Runnable {
    final String token;
    final ReportManager manager;

    DeviceTokenTask(ReportManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void run() {
        //判断与上次的是不是一样的 不一样再向服务器报道
        String preToken = AnalyticsConfig.getPreference(manager.appContext, AnalyticsConfig.DEVICE_TOKEN_KEY);
        if (preToken.equals(token) || TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // getUuid may itself block on a device-report request when no uuid is stored yet. An empty
        // uuid stops the task before anything is sent.
        map.put("uuid", manager.getUuid());
        map.put("deviceToken", token);
        if (TextUtils.isEmpty((String) map.get("uuid"))) {
            return;
        }
        HttpUtil.HttpResponse response = HttpUtil.sendPost("http://analytics.example:8089/imSdk/restfulApi/deviceTokenReport", map);
        if (response.statusCode == 200) {
            AnalyticsConfig.savePreference(manager.appContext, AnalyticsConfig.DEVICE_TOKEN_KEY, token);
        }
    }
}
