/*
 * Every caller shares one private preferences file, so keys such as upload_payload must not clash.
 */
package app.placeholder;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_placeholder", Context.MODE_PRIVATE);
    }
}
