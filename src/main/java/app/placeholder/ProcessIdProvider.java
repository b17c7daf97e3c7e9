/*
 * Uses the current process name as the id named process; the context passed in is not kept, and
 * the call needs API 28.
 */
package app.placeholder;

import android.app.Application;
import android.content.Context;

/** The name of the process the app runs in. */
public class ProcessIdProvider extends IdProvider {
    public ProcessIdProvider(Context context) {
        super("process");
    }

    @Override
    public String fetchId() {
        return Application.getProcessName();
    }
}
