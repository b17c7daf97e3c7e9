/*
 * The callbacks take no arguments, so an implementation must keep what it needs in its own state.
 */
package app.placeholder;

/**
 * Told how an upload ended. After an accepted upload, reset() runs first when shouldReset() says
 * so.
 */
public interface UploadStateListener {
    boolean shouldReset();

    void reset();

    void onUploadFinished();
}
