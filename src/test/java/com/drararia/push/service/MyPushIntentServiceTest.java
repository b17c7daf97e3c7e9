/*
 * Feeds MyPushIntentService four push messages straight through onStartCommand and checks which
 * screen each posted notification opens. The message helper builds each message's JSON. The test
 * then waits on Robolectric's notification shadow until three notifications exist, matches each to
 * its message through the id in its title, and compares the opened intent's target class and
 * extras with what the message asked for.
 */
package com.drararia.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPushIntentServiceTest {

    /**
     * Builds the body extra as one JSON string: msg_id is id, the title is t plus id, and body and
     * extra are pasted raw into the body and extra objects, so each must be comma-joined JSON
     * pairs without braces; an extra of "pushId":"6" becomes the object {"pushId":"6"}.
     */
    private static Intent message(String id, String body, String extra) {
        return new Intent().putExtra("body", "{\"msg_id\":\"" + id + "\",\"display_type\":\"notification\",\"body\":{"
                + "\"title\":\"t" + id + "\",\"text\":\"x\"," + body + "},\"extra\":{" + extra + "}}");
    }

    @Test
    public void messagesBecomeNotificationsOpeningWhatTheyName() throws Exception {
        // setupService creates the service and runs its onCreate, so onStartCommand can be called
        // on it directly.
        MyPushIntentService service = Robolectric.setupService(MyPushIntentService.class);
        service.onStartCommand(message("4", "\"after_open\":\"go_custom\"", "\"pushId\":\"8\""), 0, 1);
        service.onStartCommand(message("1", "\"after_open\":\"go_url\",\"url\":\"http://push.example:8089/p\"",
                "\"pushId\":\"5\""), 0, 2);
        service.onStartCommand(message("2", "\"after_open\":\"go_custom\"", "\"pushId\":\"6\",\"appIds\":\"1001\""), 0, 3);
        service.onStartCommand(message("3", "\"after_open\":\"go_custom\"", "\"pushId\":\"7\",\"appIds\":\"1001,1002\""), 0, 4);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // the worker thread handles the messages in order; the first one names nothing to open
        for (int i = 0; i < 500 && notifications.getAllNotifications().size() < 3; i++) {
            // Polls at most 500 times, 10 ms apart (about 5 s), and stops as soon as three
            // notifications are there.
            Thread.sleep(10);
        }
        List<Notification> shown = notifications.getAllNotifications();
        service.onDestroy();
        assertEquals(3, shown.size());
        String[] opens = new String[3];
        for (Notification n : shown) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // The title is t plus the message id, so charAt(1) - '1' puts ids 1, 2 and 3 in slots
            // 0, 1 and 2 whatever order they were posted in. Each slot joins the target class, the
            // url extra, dataa1 read both as a String and as a String[], and data3 as an int, with
            // 0 when it is absent.
            opens[n.extras.getString(Notification.EXTRA_TITLE).charAt(1) - '1'] = open.getComponent().getClassName()
                    + " " + open.getStringExtra("url") + " " + open.getStringExtra("dataa1") + " "
                    + Arrays.toString(open.getStringArrayExtra("dataa1")) + " " + open.getIntExtra("data3", 0);
        }
        String screens = "com.drararia.push.activity.";
        // The go_url message opens ActWebview with its url, and its pushId arrives as the int
        // data3.
        assertEquals(screens + "ActWebview http://push.example:8089/p null null 5", opens[0]);
        // A single appId is passed on as a String dataa1.
        assertEquals(screens + "AppDetailActivity null 1001 null 6", opens[1]);
        // Several comma-separated appIds are passed on split, as a String[] dataa1, to the list
        // screen.
        assertEquals(screens + "AppListActivity null null [1001, 1002] 7", opens[2]);
    }
}
