/*
 * Only writes the task's params and the status to the debug log; it changes nothing and passes
 * nothing on.
 */
package app.placeholder;

/** Told the HTTP status TrackingClient got for an UploadTask's params (0: no answer). */
public class UploadTaskCallback {
    private final UploadTask task;

    UploadTaskCallback(UploadTask task) {
        this.task = task;
    }

    public void onResult(int status) {
        LogUtil.debug("tracked " + task.params + ": " + status);
    }
}
