/*
 * Checks what PushApplication sets up when Robolectric creates it: the shared ImageLoader is
 * initialised, and after one more PushSetup.initPush call the PushAgent names MyPushIntentService
 * as its push intent service.
 */
package com.drararia.push.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drararia.push.PushSetup;
import com.drararia.push.service.MyPushIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class PushApplicationTest {

    @Test
    public void onCreateStartsImageLoaderAndPushAgent() throws Exception {
        // Robolectric has already run the application's onCreate before the test body starts.
        assertTrue(ImageLoader.getInstance().isInited());
        // PushSetup repeats every step (no run-once guard) without failing
        PushSetup.initPush(RuntimeEnvironment.getApplication());
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && agent.getPushIntentServiceClass().isEmpty(); i++) {
            // The class name may be set after initPush returns, so it is polled up to 100 times,
            // 50 ms apart, for as long as it is still empty.
            Thread.sleep(50);
        }
        assertEquals(MyPushIntentService.class.getName(), agent.getPushIntentServiceClass());
    }
}
