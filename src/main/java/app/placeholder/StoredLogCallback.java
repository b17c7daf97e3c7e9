/*
 * Connects a stored-log lookup to LogUploader.
 */
package app.placeholder;

/** Hands the stored log to the uploader as its pending log and uploads it. */
public class StoredLogCallback implements ResultCallback {
    private final LogUploader uploader;

    public StoredLogCallback(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResult(AnalyticsStore log) {
        if (log != null) {
            // Set first so that upload sends this log; a null result starts no upload.
            uploader.setPendingLog(log);
            uploader.upload();
        }
    }
}
