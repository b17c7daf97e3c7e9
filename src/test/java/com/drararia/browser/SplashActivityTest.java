/*
 * Robolectric tests of how SplashActivity starts up: which screen it opens, what it writes to
 * CacheConfig's hashed settings, and how it applies the dynamic-info reply. setUp fetches that
 * reply itself from the server started by StubServer.start(), and settings() seeds a returning
 * user's stored values, so each test checks the activity against the same server data. Tests move
 * time forward with idle() on the main looper's clock. They use waitFor() where background network
 * work must land first. next() pops started activities, so each intent is asserted only once.
 */
package com.drararia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drararia.browser.utils.CacheConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The address the activity posts to; setUp posts the same form fields here to learn the reply.
     */
    static final String SITE_URL = "https://www.sitebuilder.example/restfulApi/getDynamicInfo";
    StubServer server;
    Application app;
    JSONObject site;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached preferences handle makes CacheConfig open them again for this test's
        // application instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(CacheConfig.class, "prefs", null);
        HttpsURLConnection c = (HttpsURLConnection) new URL(SITE_URL).openConnection();
        c.setDoOutput(true);
        // These are the same appoid and platform fields the first test expects the activity to
        // send, so site holds the reply the activity itself receives.
        c.getOutputStream().write("appoid=demo-app-oid&platform=android".getBytes(StandardCharsets.UTF_8));
        site = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A returning user's settings, as the server's last reply left them, with the given ad mode. */
    void settings(boolean adEnable, int shown, int splashTime) throws Exception {
        CacheConfig.putHashedBoolean(app, "show", true);
        CacheConfig.putHashedString(app, "version", "1.0.2");
        // Storing the reply's own publishTime makes a later reply with that publishTime count as
        // already applied, as the parseDynamicInfo test shows.
        CacheConfig.putHashedInt(app, "updataVersion", site.getInt("publishTime"));
        CacheConfig.putHashedBoolean(app, "AdEnable", adEnable);
        CacheConfig.putHashedString(app, "AdImageURL", site.getString("adImageURL"));
        CacheConfig.putHashedString(app, "AdURL", site.getString("adURL"));
        // With AdDisplayCount 5, shown 5 means the ads are used up and shown 0 leaves ads to show;
        // AdDisplayTime 3 is the number of seconds the ad label starts at.
        CacheConfig.putHashedInt(app, "AdDisplayCount", 5);
        CacheConfig.putHashedInt(app, "AdDisplayTime", 3);
        CacheConfig.putHashedInt(app, "displaytimes", shown);
        CacheConfig.putHashedInt(app, "splashTime", splashTime);
    }

    /**
     * Pops the next started activity from the shadow application, or returns null when none was
     * started since the last call; the assertNull checks rely on that.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock and runs the messages that fall due, such as countdown
     * ticks.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), running main-looper work each round
     * so replies posted from background threads are handled; the final assertion fails the test if
     * the condition never held.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void firstRunWritesDefaultsOpensBrowserAndAppliesServerSettings() throws Exception {
        // Requests already logged, including setUp's own POST, are skipped below so that only the
        // activity's request is found.
        int sent = server.received.size();
        Robolectric.buildActivity(SplashActivity.class).create();
        // A first run opens the browser at once, before any reply arrives, with these defaults
        // already written.
        assertEquals(BrowerseActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, CacheConfig.getHashedInt(app, "displaytimes", -1));
        assertEquals("1.0.2", CacheConfig.getHashedString(app, "version", ""));
        assertEquals(false, CacheConfig.getHashedBoolean(app, "AdEnable", true));
        assertEquals("http://www.sitebuilder.example:8089/home", CacheConfig.getHashedString(app, "hostUrl", ""));
        // updataVersion starts at -1; the wait below sees it replaced by the reply's publishTime
        // once the reply has been applied.
        assertEquals(-1, CacheConfig.getHashedInt(app, "updataVersion", 0));

        waitFor(() -> CacheConfig.getHashedInt(app, "updataVersion", -1) == site.getInt("publishTime"));
        StubServer.Request post = server.received.stream().skip(sent)
                .filter(r -> r.path.equals("/restfulApi/getDynamicInfo")).findFirst().get();
        assertEquals("demo-app-oid", post.params.get("appoid"));
        assertEquals("android", post.params.get("platform"));
        // AdEnable turning from the default false to true shows the reply's ad settings were
        // stored.
        assertEquals(true, CacheConfig.getHashedBoolean(app, "AdEnable", false));
        assertEquals(site.getString("adURL"), CacheConfig.getHashedString(app, "AdURL", ""));
    }

    @Test
    public void newVersionNameZeroesTheAdCounterAndOpensBrowserAtOnce() throws Exception {
        // Ads are on with 4 of 5 shown, but the stored version 0.9 differs from 1.0.2, so the
        // counter drops to 0 and the browser opens with no splash.
        settings(true, 4, 2);
        CacheConfig.putHashedString(app, "version", "0.9");
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(BrowerseActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, CacheConfig.getHashedInt(app, "displaytimes", -1));
        assertEquals("1.0.2", CacheConfig.getHashedString(app, "version", ""));
    }

    @Test
    public void parseDynamicInfoKeepsSettingsOfTheSamePublishTimeAndZeroesCounterOnNewAdImage() throws Exception {
        // Phase one: the reply has the stored publishTime, a new ad image and splashTime 9. The
        // counter falls from 2 to 0 because the image changed, yet splashTime stays 2 because the
        // publishTime is not new.
        settings(true, 2, 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        site.put("adImageURL", "http://ads.example:8089/sdk/other.png").put("splashTime", 9);
        splash.parseDynamicInfo(site.toString());
        assertEquals(0, CacheConfig.getHashedInt(app, "displaytimes", -1));
        assertEquals(2, CacheConfig.getHashedInt(app, "splashTime", -1));

        CacheConfig.putHashedInt(app, "displaytimes", 2);
        // Phase two: with publishTime one higher the reply is applied, so splashTime becomes 9,
        // the new image is stored and the counter is zeroed again.
        site.put("publishTime", site.getInt("publishTime") + 1);
        splash.parseDynamicInfo(site.toString());
        assertEquals(9, CacheConfig.getHashedInt(app, "splashTime", -1));
        assertEquals("http://ads.example:8089/sdk/other.png", CacheConfig.getHashedString(app, "AdImageURL", ""));
        assertEquals(0, CacheConfig.getHashedInt(app, "displaytimes", -1));

        CacheConfig.putHashedInt(app, "displaytimes", 2);
        CacheConfig.putHashedBoolean(app, "AdEnable", false);
        // Phase three: publishTime 1, with the image now matching the stored one, leaves the
        // counter at 2.
        splash.parseDynamicInfo(site.put("publishTime", 1).toString());
        assertEquals(2, CacheConfig.getHashedInt(app, "displaytimes", -1));
    }

    @Test
    public void adModeCountsTheShownAdAndProceedsOnlyWhileResumed() throws Exception {
        // Ads are on with none shown, so the ad and skip box show and the label starts at
        // AdDisplayTime, 3 seconds.
        settings(true, 0, 2);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals("跳过(3S)", splash.countdownText.getText().toString());
        assertEquals(View.VISIBLE, splash.adImage.getVisibility());
        assertEquals(View.VISIBLE, splash.skipLayout.getVisibility());
        assertEquals(View.INVISIBLE, splash.startPageImage.getVisibility());
        // The shown ad is counted some time after setup, so the test polls until displaytimes is
        // 1.
        waitFor(() -> CacheConfig.getHashedInt(app, "displaytimes", 0) == 1);
        idle(1);
        assertEquals("跳过(2S)", splash.countdownText.getText().toString());
        // Four seconds pass while paused, more than the two left, and nothing starts; the
        // countdown only moves on while resumed.
        controller.pause();
        idle(4);
        assertNull(next());
        controller.resume();
        idle(1);
        assertEquals(BrowerseActivity.class.getName(), next().getComponent().getClassName());
        // Resuming does not count the same ad a second time.
        assertEquals(1, CacheConfig.getHashedInt(app, "displaytimes", 0));
    }

    @Test
    public void startImageWithCountdownWhenAdsAreUsedUpAndPlainStartImageForSplashTime() throws Exception {
        // shown 5 equals AdDisplayCount 5, so the ads are used up and only the start image shows.
        settings(true, 5, 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.adImage.getVisibility());
        assertEquals(View.GONE, splash.skipLayout.getVisibility());
        assertEquals(View.VISIBLE, splash.startPageImage.getVisibility());
        // After 2 seconds (the splashTime) nothing has started; the browser opens at 3 seconds,
        // the AdDisplayTime countdown.
        idle(2);
        assertNull(next());
        idle(1);
        assertEquals(BrowerseActivity.class.getName(), next().getComponent().getClassName());

        // AdEnable false is the plain mode: there is no skip box, and the splashTime wait, like
        // the ad countdown, is held while the activity is paused.
        settings(false, 0, 2);
        ActivityController<SplashActivity> plain = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.GONE, plain.get().skipLayout.getVisibility());
        plain.pause();
        idle(3);
        assertNull(next());
        plain.resume();
        idle(1);
        assertEquals(BrowerseActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void skipOpensBrowserAtOnceAndEndsTheCountdown() throws Exception {
        settings(true, 0, 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Skipping opens the browser at once; the idle below shows the countdown does not start it
        // a second time.
        splash.skipLayout.performClick();
        assertEquals(BrowerseActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idle(5);
        assertNull(next());
    }

    @Test
    public void backDuringTheCountdownLeavesNoTickQueued() throws Exception {
        settings(true, 0, 2);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Back is pressed and the activity torn down mid-countdown; two seconds later no message
        // with what -1 is queued and the label never moved from 3.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        idle(2);
        assertTrue(splash.waitingForTimer);
        assertFalse(splash.timerHandler.hasMessages(-1));
        assertEquals("跳过(3S)", splash.countdownText.getText().toString());
    }

    @Test
    public void adTapOpensAdBrowserOnAdUrl() throws Exception {
        settings(true, 0, 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the ad opens AdBrowerseActivity, and the five idle seconds show the countdown no
        // longer opens the browser.
        splash.adImage.performClick();
        Intent ad = next();
        assertEquals(AdBrowerseActivity.class.getName(), ad.getComponent().getClassName());
        idle(5);
        assertNull(next());

        // The started intent, passed on unchanged, makes the ad page load the reply's adURL.
        AdBrowerseActivity adPage = Robolectric.buildActivity(AdBrowerseActivity.class, ad).setup().get();
        assertEquals(site.getString("adURL"), shadowOf(adPage.webView).getLastLoadedUrl());
    }
}
