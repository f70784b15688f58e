/*
 * Checks that a disk-cache folder registered from config values loses a file that is too old once
 * it is trimmed, while a new file stays. Two 64-byte files are written, one is backdated, the
 * folder is registered, and the entry is polled every 50 ms, up to 100 times (5 s), until it
 * exists and has its LRU cache; then the trim runs directly.
 */
package com.elvatix.diskcache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvodex.utils.XYUtilsCenter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheManagerTest {
    @Test
    public void configuredFolderLosesFilesOlderThanMaxCacheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XYUtilsCenter.init(app);
        File dir = new File(app.getCacheDir(), "p01_disk_cache");
        dir.mkdirs();
        File old = new File(dir, "old.bin");
        File fresh = new File(dir, "fresh.bin");
        for (File f : new File[]{old, fresh}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[64]);
            }
        }
        // 86,400,000 ms is one day, so this dates the file 30 days back; the product is
        // 2,592,000,000, past the int range, so the L suffix is needed.
        old.setLastModified(System.currentTimeMillis() - 30L * 86400000L);

        DiskCacheManager.INSTANCE.addDiskCacheEntryFromConfig(dir.getAbsolutePath(), 0, 7, 0, 0, true, "", "");
        DiskCacheEntry entry = null;
        // the entry is listed before its init() sets the LRU cache: wait for both
        for (int i = 0; i < 100 && (entry == null || entry.getDiskLruCache() == null); i++) {
            Thread.sleep(50);
            entry = DiskCacheManager.INSTANCE.getEntryByPath(dir.getAbsolutePath());
        }
        assertNotNull(entry);
        entry.trimCacheFile();

        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
