/*
 * Holds one Android context, set at construction and never replaced.
 */
package app.placeholder;

import android.content.Context;

/** Owner of UploadTasks: gives them its context. */
public class AdTracker {
    final Context context;

    public AdTracker(Context context) {
        this.context = context;
    }
}
