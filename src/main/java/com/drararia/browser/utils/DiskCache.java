/*
 * Creates the cache folder and a CacheInfo that holds running totals for it: total size, file
 * count and a time per file. All three use thread-safe types because CacheSizeTask fills them on
 * its own thread while other code may read them.
 */
package com.drararia.browser.utils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A cache folder whose size and file count are counted in the background (CacheSizeTask).
 */
public class DiskCache {

    final CacheInfo cacheInfo;

    public DiskCache(File directory) {
        directory.mkdirs();
        cacheInfo = new CacheInfo(directory);
    }

    static class CacheInfo {
        final File directory;
        final AtomicLong totalSize = new AtomicLong();
        final AtomicInteger fileCount = new AtomicInteger();
        final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        CacheInfo(File directory) {
            this.directory = directory;
            // Started from the constructor, so counting begins as soon as a DiskCache exists, and
            // totals read early may still be partial.
            new Thread(new CacheSizeTask(this)).start();
        }

        long sizeOf(File file) {
            // File.length gives 0 for a file that does not exist.
            return file.length();
        }
    }
}
