/*
 * Declares native calls that resolve and close file descriptors, and reads the process's open-file
 * limit from /proc. getMaxOpenFiles returns the cached limit and calls queryMaxOpenFiles only
 * while the cache is still negative. Both methods defer to PatchProxy first.
 */
package com.lorvodex.scalpel.memory.fd;

import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.robuster.core.util.IOUtils;
import com.lorvodex.xhs.log.XHSLog;

import java.io.RandomAccessFile;

public class FDDumpBridge {

    public static native String getFdPathNameNative(String fdPath);

    public static native int fdCloseNative(int fdNum);

    private static native int resizeFDLimit();

    // Cached result of queryMaxOpenFiles(); negative until first read.
    public static int cachedMaxOpenFiles = -1;

    public static int getMaxOpenFiles() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, FDDumpBridge.class, 52282);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Because a 0 result is stored as well, a failed read is cached and the file is not read
        // again.
        if (cachedMaxOpenFiles >= 0) {
            return cachedMaxOpenFiles;
        }

        return (cachedMaxOpenFiles = queryMaxOpenFiles());
    }

    @TryCatchReviewed
    public static int queryMaxOpenFiles() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, FDDumpBridge.class, 52283);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        String line;
        RandomAccessFile procFile = null;

        try {
            procFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/limits", "r");
            while ((line = procFile.readLine()) != null) {
                if (line.contains("Max open files")) {
                    // For the line "Max open files  1024  4096  files", removing the label and the
                    // unit leaves "1024  4096". Splitting on single spaces produces empty pieces,
                    // which are skipped, so the soft limit 1024 is returned.
                    String[] splitted = line.replace("Max open files", "").replace("files", "").trim().split(" ");
                    for (String match : splitted) {
                        if (!TextUtils.isEmpty(match)) {
                            return Integer.parseInt(match);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric limit such as "unlimited" throws NumberFormatException, which ends up
            // here, and the method returns 0.
            XHSLog.debugAppLog("FDDumpBridge", "getMaxOpenFiles failed: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(procFile);
        }
        return 0;
    }
}
