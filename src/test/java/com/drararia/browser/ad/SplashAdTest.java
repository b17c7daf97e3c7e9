/*
 * Robolectric tests of the SplashAd view. attach() puts a fresh, hidden SplashAd into a new
 * activity with a listener that logs each event to heard. The tests then wait for the ads request
 * and the image, and drive clicks and main-looper time to see which events fire. A second test
 * checks where the view lays out its first child.
 */
package com.drararia.browser.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.drararia.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    final List<String> heard = new ArrayList<>();

    SplashAd attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAd ad = new SplashAd(activity);
        // Starting INVISIBLE lets the test see the view turn VISIBLE once its ad has loaded.
        ad.setVisibility(View.INVISIBLE);
        ad.setAdListenner(new SplashAdListener() {
            public void onAdClicked(SplashAdData adData) { heard.add("click " + adData.webUrl); }
            public void onAdSkipped(SplashAdData adData) { heard.add("skip"); }
            public void onAdTimeout(SplashAdData adData) { heard.add("timeout"); }
        });
        activity.setContentView(ad);
        return ad;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void attachAsksTheAdsServerShowsTheImageAndReportsClickSkipAndTimeout() throws Exception {
        StubServer server = StubServer.start();
        int sent = server.received.size();
        SplashAd ad = attach();
        // The image arrives from a background request, so the test polls for up to about ten
        // seconds until a drawable is set.
        for (int i = 0; i < 200 && ad.adImage.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(server.received.stream().skip(sent)
                .anyMatch(r -> r.path.equals("/sdk/adRestfulApi/newWebAd") && r.method.equals("POST")));
        ad.adImage.performClick();
        // Five more seconds bring no timeout after the click, so a click ends the countdown.
        idle(5);
        assertEquals(List.of("click http://ads.example:8089/sdk/adPage"), heard);
        ad.findViewById(R.id.bt_ad_jump).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals("skip", heard.get(1));

        heard.clear();
        // A second ad, with no wait for its image, reports nothing at 3 seconds and the timeout at
        // 4.
        attach();
        idle(3);
        assertEquals(List.of(), heard);
        idle(1);
        assertEquals(List.of("timeout"), heard);
    }

    @Test
    public void childrenAreLaidOutFromTheAdsOwnCorner() {
        SplashAd ad = new SplashAd(Robolectric.buildActivity(Activity.class).get());
        ad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // The ad is laid out at (20,40)-(320,540), 300 by 500; its child sits at 0,0 and spans 300
        // because child positions are relative to the ad, not to the ad's parent.
        ad.layout(20, 40, 320, 540);
        View child = ad.getChildAt(0);
        assertEquals(0, child.getLeft());
        assertEquals(0, child.getTop());
        assertEquals(300, child.getWidth());
    }
}
