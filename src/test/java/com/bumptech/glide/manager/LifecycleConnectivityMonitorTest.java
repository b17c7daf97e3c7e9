/*
 * Checks that a LifecycleConnectivityMonitor added to an ActivityFragmentLifecycle receives that
 * lifecycle's callbacks in order.
 */
package com.bumptech.glide.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LifecycleConnectivityMonitorTest {

    @Test
    public void connectivityMonitorHearsGlideLifecycle() {
        final StringBuilder calls = new StringBuilder();
        ActivityFragmentLifecycle lifecycle = new ActivityFragmentLifecycle();
        lifecycle.addListener(new LifecycleConnectivityMonitor() {
            public void onStart() { calls.append("start "); }
            public void onStop() { calls.append("stop "); }
            public void onDestroy() { calls.append("destroy"); }
        });
        // The result shows destroy is delivered directly after start, with no stop in between.
        lifecycle.onStart();
        lifecycle.onDestroy();
        // added before the start, it hears onStop at once
        assertEquals("stop start destroy", calls.toString());
    }
}
