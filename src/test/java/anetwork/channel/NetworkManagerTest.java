/*
 * Tests NetworkManager.checkStatus under Robolectric by shaping the shadow ConnectivityManager and
 * the app's background flag, then reading the status message the check reports. setUp clears the
 * singleton by reflection, so each test gets a fresh manager. network() fakes an active Wi-Fi
 * network, with or without the validated capability.
 */
package anetwork.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import anet.channel.GlobalAppRuntimeInfo;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    /**
     * Shared by all checks within a test. Each check() takes the oldest unread message, so a check
     * that reported twice would shift every later assertion.
     */
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        Field instance = NetworkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GlobalAppRuntimeInfo.setBackground(false);
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * With connected false the active network info is null and no capabilities are attached, so
     * the validated flag has no effect.
     */
    private void network(boolean connected, boolean validated) {
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        if (connected) {
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        }
    }

    private String check() throws InterruptedException {
        NetworkManager.getInstance(app).checkStatus(messages::add);
        // Waits up to ten seconds for the report. poll returns null on timeout, which fails the
        // equality assertion instead of hanging.
        return messages.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void checkerLogsABackgroundedAppAndUnconnectedOrUnauthorizedNetworks() throws Exception {
        network(true, true);
        // The network is connected and validated here, so the background state alone decides the
        // report.
        GlobalAppRuntimeInfo.setBackground(true);
        try {
            assertEquals("BACKGROUND ACTIVITY", check());
        } finally {
            // The later checks in this test need the foreground state again.
            GlobalAppRuntimeInfo.setBackground(false);
        }
        network(false, false);
        assertEquals("NETWORK_UNCONNECTED", check());
        network(true, false);
        assertEquals("NETWORK_UNAUTHROIZED", check());
        assertTrue(ShadowLog.getLogsForTag("NetworkManager").stream().anyMatch(l -> l.msg.equals("NETWORK_UNAUTHROIZED")));
    }

    @Test
    public void connectedNetworkRunsTwentyOneChecksAndCheckThreadReportsThem() throws Exception {
        network(true, true);
        assertEquals("NETWORK_CONNECTED 21/21", check());
    }
}
