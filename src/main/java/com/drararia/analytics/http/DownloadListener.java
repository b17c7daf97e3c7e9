/*
 * Reports the progress of a download, and lets the downloader ask whether to stop it.
 */
package com.drararia.analytics.http;

/**
 * @fun 下载监听
 */
public interface DownloadListener {
    void onProgress(long currentLength, long totalLength, boolean done);

    boolean isCancelled();
}
