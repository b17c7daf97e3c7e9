/*
 * Runs AidInitTask on the test thread, then idles the main Looper so the outcome posted there
 * reaches the callback, which appends each outcome to one string. One test expects a loaded aid to
 * be cached for a later AidTask that has no response of its own. The other expects a failed load
 * to arrive as onFailure.
 */
package com.sina.weibo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AidInitTaskTest {
    private final StringBuilder results = new StringBuilder();
    private final AidTask.AidResultCallBack callback = new AidTask.AidResultCallBack() {
        public void onSuccess(AidTask.AidInfo info) { results.append("aid ").append(info.getAid()).append(';'); }
        public void onFailure(WeiboException error) { results.append("error ").append(error.getMessage()).append(';'); }
    };

    private void run(AidTask task) {
        // run is called directly rather than on a thread, so the idle that follows finds the
        // posted result already waiting.
        new AidInitTask(task, callback).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aidIsLoadedAndCachedThenServedFromTheCache() {
        AidTask task = new AidTask(RuntimeEnvironment.getApplication());
        task.setAidResponse("{\"aid\":\"a-1\"}");
        run(task);
        assertEquals("a-1", task.mAidInfo.getAid());

        AidTask later = new AidTask(RuntimeEnvironment.getApplication());
        run(later);
        // The second task gets a-1 from the shared preferences cache, yet its mAidInfo stays null,
        // so only a load through loadAidFromNet is expected to set that field.
        assertNull(later.mAidInfo);
        assertEquals("aid a-1;aid a-1;", results.toString());
    }

    @Test
    public void loadFailureReachesTheCallbackAsError() {
        run(new AidTask(RuntimeEnvironment.getApplication()));
        // Robolectric gives each test fresh shared preferences, so no cached aid is found and the
        // message of the failed load is passed on as is.
        assertEquals("error aid service not reachable;", results.toString());
    }
}
