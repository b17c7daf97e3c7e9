/*
 * Supplies the device identifier stored under the key "idmd5", taking its value from
 * DeviceInfo.getDeviceIdMd5 for the given context.
 */
package app.placeholder;

import android.content.Context;

public class Md5IdProvider extends IdProvider {
    private static final String ID_KEY = "idmd5";
    private Context context;

    public Md5IdProvider(Context context) {
        super(ID_KEY);
        this.context = context;
    }

    @Override
    public String fetchId() {
        return DeviceInfo.getDeviceIdMd5(context);
    }

}
