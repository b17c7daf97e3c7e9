/*
 * Reads Settings.Secure ANDROID_ID afresh on each fetchId, under the provider name android_id; a
 * missing setting gives null.
 */
package app.placeholder;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider extends IdProvider {
    private Context context;

    public AndroidIdProvider(Context context) {
        super("android_id");
        this.context = context;
    }

    @Override
    public String fetchId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
