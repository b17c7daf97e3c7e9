/*
 * Reads the default Bluetooth adapter's address under the provider name bluetooth.
 */
package app.placeholder;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/** The bluetooth address; null without BLUETOOTH or an adapter. */
public class BluetoothIdProvider extends IdProvider {
    private Context context;

    public BluetoothIdProvider(Context context) {
        super("bluetooth");
        this.context = context;
    }

    @Override
    public String fetchId() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter, a missing permission and any swallowed exception all end in null, which
            // makes needsRefresh mark the provider as no longer loaded.
            if (adapter != null && PermissionUtils.hasPermission(context, Manifest.permission.BLUETOOTH)) {
                return adapter.getAddress();
            }
        } catch (Exception e) {
        }
        return null;
    }
}
