/*
 * Callback through which an AnalyticsStore log is handed back to its requester.
 */
package app.placeholder;

public interface ResultCallback {
    void onResult(AnalyticsStore log);
}
