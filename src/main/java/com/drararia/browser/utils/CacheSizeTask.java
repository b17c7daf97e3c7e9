/*
 * Runnable that rescans a DiskCache.CacheInfo's directory and refreshes its per-file timestamps,
 * total size and file count.
 */
package com.drararia.browser.utils;

import java.io.File;

class CacheSizeTask implements Runnable {
    final DiskCache.CacheInfo owner;

    CacheSizeTask(DiskCache.CacheInfo cacheInfo) {
        this.owner = cacheInfo;
    }

    @Override
    public void run() {
        // listFiles returns null when the path is not a readable directory, and then the old
        // totals are kept. Only top-level entries are counted.
        File[] files = this.owner.directory.listFiles();
        if (files != null) {
            int size = 0;
            int count = 0;
            for (File file : files) {
                size += this.owner.sizeOf(file);
                count++;
                // Records each file's last-modified time in the owner's fileTimes map.
                this.owner.fileTimes.put(file, file.lastModified());
            }
            // Totals are set once, after the loop. For example, two files of sizes 100 and 250
            // give totalSize 350 and fileCount 2.
            this.owner.totalSize.set(size);
            this.owner.fileCount.set(count);
        }
    }
}
