/*
 * Turns each incoming push message into a notification whose tap starts the activity the message
 * points to. onMessage parses the body JSON into a UMessage, buildTarget picks the activity and
 * its extras, and showNotification posts the notification. A message with no usable target is
 * logged and dropped. Any exception is printed and swallowed, so a malformed message posts
 * nothing.
 */
package com.drararia.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.drararia.push.util.Logger;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.android.agoo.common.AgooConstants;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息服务（PushAgent.setPushIntentServiceClass）。消息以通知展示，点击后打开消息指定的页面：
 * after_open 为 go_url 时打开网页(url)；否则 extra 的 appIds（逗号分隔）只有一个时打开应用详情，
 * 多个时打开应用列表。extra 的 pushId 随页面一起传递。
 */
public class MyPushIntentService extends UmengMessageService {

	private static final String CHANNEL_ID = "drararia_push";

	@Override
	public void onMessage(Context context, Intent intent) {
		try {
			UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(AgooConstants.MESSAGE_BODY)));
			Intent target = buildTarget(context, msg);
			if (target == null) {
				Logger.e("push message without target: " + msg.msg_id);
				return;
			}
			showNotification(context, msg, target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent buildTarget(Context context, UMessage msg) {
		// An empty map keeps the extra.get calls below from failing when the message has no
		// extras; they then return null.
		Map<String, String> extra = msg.extra != null ? msg.extra : new HashMap<String, String>();
		Intent target = new Intent();
		// A go_url message with an empty url falls through to the appIds branch.
		if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open) && !TextUtils.isEmpty(msg.url)) {
			target.setClassName(context, "com.drararia.push.activity.ActWebview");
			target.putExtra("url", msg.url);
		} else if (!TextUtils.isEmpty(extra.get("appIds"))) {
			// split drops trailing empty strings, so "a," counts as one id and opens the detail
			// page, while "a,b" opens the list.
			String[] appIds = extra.get("appIds").split(",");
			if (appIds.length == 1) {
				target.setClassName(context, "com.drararia.push.activity.AppDetailActivity");
				target.putExtra("dataa1", appIds[0]);
			} else {
				target.setClassName(context, "com.drararia.push.activity.AppListActivity");
				target.putExtra("dataa1", appIds);
			}
		} else {
			return null;
		}
		int pushId = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numbers,
			// so a missing pushId also leaves 0.
			pushId = Integer.parseInt(extra.get("pushId"));
		} catch (NumberFormatException e) {
			// 没有pushId
		}
		target.putExtra("data3", pushId);
		// The intent is started through a PendingIntent, outside any existing activity task, so it
		// needs a new task.
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return target;
	}

	private void showNotification(Context context, UMessage msg, Intent target) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The same hash serves as notification id and PendingIntent request code. A different
		// message id gets its own PendingIntent. A repeated one replaces the earlier notification
		// and, through FLAG_UPDATE_CURRENT, its extras.
		int id = msg.msg_id.hashCode();
		PendingIntent pi = PendingIntent.getActivity(context, id, target,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setTicker(msg.ticker)
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build();
		nm.notify(id, notification);
	}
}
