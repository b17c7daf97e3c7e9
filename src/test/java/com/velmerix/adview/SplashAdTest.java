/*
 * Checks SplashAd as a plain view: taps on its background and on its skip button reach the
 * listener, and its children are laid out relative to the ad rather than to where it sits.
 */
package com.velmerix.adview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.drararia.push.R;
import com.velmerix.model.AdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void adTapReportsClickAndSkipHidesTheAdAndReportsIt() {
        final StringBuilder calls = new StringBuilder();
        SplashAd ad = new SplashAd(RuntimeEnvironment.getApplication());
        ad.setAdListenner(new SplashAdListener() {
            public void onAdShown(AdData adData) { calls.append("shown "); }
            public void onAdClicked(AdData adData) { calls.append("clicked "); }
            public void onAdSkipped(AdData adData) { calls.append("skipped"); }
        });

        // A background tap reports a click but leaves the ad visible; only the skip button hides
        // it, as GONE, and reports a skip. onAdShown is not expected, since the ad is never shown
        // here.
        ad.findViewById(R.id.fl_ad_splash_bg).performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.findViewById(R.id.bt_ad_jump).performClick();

        assertEquals("clicked skipped", calls.toString());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void childrenAreLaidOutFromTheAdsOwnCorner() {
        SplashAd ad = new SplashAd(RuntimeEnvironment.getApplication());
        ad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // The ad sits at (20, 40) and is 300 by 500. Child positions are relative to their parent,
        // so the first child is expected at (0, 0) and 300 wide.
        ad.layout(20, 40, 320, 540);
        View child = ad.getChildAt(0);
        assertEquals(0, child.getLeft());
        assertEquals(0, child.getTop());
        assertEquals(300, child.getWidth());
    }
}
