/*
 * Reads the MAC address from WifiManager under the provider name mac, after a permission check.
 */
package app.placeholder;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

/** The wifi MAC address; null without ACCESS_WIFI_STATE. */
public class WifiIdProvider extends IdProvider {
    private Context context;

    public WifiIdProvider(Context context) {
        super("mac");
        this.context = context;
    }

    @Override
    public String fetchId() {
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                // Going through the application context keeps the service from being tied to a
                // shorter-lived context.
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return wm.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
        }
        // Reached without permission or after any swallowed exception, so needsRefresh then marks
        // the provider unloaded.
        return null;
    }
}
