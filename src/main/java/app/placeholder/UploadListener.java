/*
 * Callbacks for the stages of an upload: start, finish, retry and error.
 */
package app.placeholder;

public interface UploadListener {
    void onStart();
    void onFinish();
    void onRetry();
    void onError();
}
