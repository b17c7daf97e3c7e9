/*
 * Supplies the device's IMEI as the id of the provider named "imei", reading it from the telephony
 * service only when READ_PHONE_STATE is granted.
 */
package app.placeholder;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiIdProvider extends IdProvider {
    private static final String PROVIDER_NAME = "imei";
    private Context context;

    public ImeiIdProvider(Context context) {
        super(PROVIDER_NAME);
        this.context = context;
    }

    @Override
    public String fetchId() {
        TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Any exception from the permission check or the lookup is swallowed, so the result is
        // null then, as without the permission.
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return imei;
    }
}
