/*
 * Treats the configured analytics app key as an id named config, read again on each fetch, so a
 * changed key records an IdItem.
 */
package app.placeholder;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

/** The app key the app is configured with. */
public class ConfigIdProvider extends IdProvider {
    private Context context;

    public ConfigIdProvider(Context context) {
        super("config");
        this.context = context;
    }

    @Override
    public String fetchId() {
        return AnalyticsConfig.getAppkey(context);
    }
}
