/*
 * Builds a DiskCache over a folder holding files of 10, 300 and 0 bytes. It checks that cacheInfo
 * counts 3 files totalling 310 bytes, with a time kept for each file.
 */
package com.drararia.browser.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void countsSizeAndFilesOfItsFolder() throws Exception {
        // The empty file still counts as a file while adding nothing to the size.
        for (int size : new int[]{10, 300, 0}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "f" + size))) {
                out.write(new byte[size]);
            }
        }
        DiskCache cache = new DiskCache(folder.getRoot());
        // The counts fill in after the constructor returns, so the test polls for up to five
        // seconds for the third file.
        long deadline = System.currentTimeMillis() + 5000;
        while (cache.cacheInfo.fileCount.get() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(3, cache.cacheInfo.fileCount.get());
        assertEquals(310, cache.cacheInfo.totalSize.get());
        assertEquals(3, cache.cacheInfo.fileTimes.size());
    }
}
