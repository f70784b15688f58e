/*
 * Finds open file descriptors whose link target is a sync fence, queues them, and later closes
 * some of them when the descriptor count is high. collectSyncFences scans /proc/self/fd and queues
 * new entries. trimFds drains the queue and checks each fd again before closing it. Both methods
 * are synchronized on the single instance from getInstance, and that lock guards pendingFds.
 */
package com.lorvodex.scalpel.memory.fd;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.scalpel.ScalpelLogger;
import com.lorvodex.scalpel.XYScalpel;
import com.lorvodex.scalpel.memory.MemSummary;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

public class FenceFdRecycler {

    /**
     * The holder class gives one lazily created instance, built the first time getInstance touches
     * Holder.
     */
    public static class Holder {
        public static FenceFdRecycler instance = new FenceFdRecycler();
    }

    public static FenceFdRecycler getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, FenceFdRecycler.class, 52323);
        if (proxy.isSupported) {
            return (FenceFdRecycler) proxy.result;
        }
        return Holder.instance;
    }

    /**
     * ArrayDeque has no locking of its own, so it relies on the synchronized methods for access.
     */
    public Queue<FDInfo> pendingFds = new ArrayDeque<>();

    public synchronized void collectSyncFences() {
        if (PatchProxy.proxyVoid0Para(this, FenceFdRecycler.class, 52324)) {
            return;
        }
        String procPath = "/proc/self/fd";

        File procFile = new File(procPath);

        File[] fdList = procFile.listFiles();
        if (fdList != null && fdList.length > 0) {
            for (File fdFile : fdList) {
                String fdPath = fdFile.getAbsolutePath();
                String fdName = FDDumpBridge.getFdPathNameNative(fdPath);
                if (fdName.equals("anon_inode:sync_fence")) {
                    // Entries in /proc/self/fd are named by their fd number, so the file name
                    // parses as the fd recorded in FDInfo.
                    Integer fdNum = Integer.parseInt(fdFile.getName());
                    FDInfo info = new FDInfo(System.nanoTime(), fdNum, fdName);
                    // Whether an entry counts as already queued depends on FDInfo's equality.
                    if (!pendingFds.contains(info)) {
                        ScalpelLogger.INSTANCE.log("FenceFdRecycler add queue " + info);
                        pendingFds.add(info);
                    }
                }
            }
        }
    }

    public synchronized void trimFds() {
        if (PatchProxy.proxyVoid0Para(this, FenceFdRecycler.class, 52329)) {
            return;
        }

        // The low level of the default fd threshold is truncated to an int, so 800.9 becomes 800.
        int threshold = (int) XYScalpel.Configuration.INSTANCE.getMemoryConfig().getDefaultFdThreshold().getLowLevel();
        // The count is read once, before the loop, so closing fds inside the loop does not change
        // this comparison.
        int currentFdCounts = MemSummary.INSTANCE.countOpenFds();
        // index limits one call to 101 removals (0 through 100), and the loop stops once fewer
        // than 100 entries remain queued. With 150 queued, 51 are removed and 99 are left; with
        // 300 queued, 101 are removed and 199 are left.
        int index = 0;
        // Close queued sync fence fds while the open fd count stays at or above the threshold
        while (!pendingFds.isEmpty() && currentFdCounts >= threshold && pendingFds.size() >= 100 && index <= 100) {
            FDInfo info = pendingFds.remove();
            // Only close the fd if its number still refers to a sync fence.
            String currentName = FDDumpBridge.getFdPathNameNative("/proc/self/fd/" + info.fdNum);
            // The fd number may have been closed and reused since it was queued, and an entry
            // whose name no longer matches is dropped without being closed.
            if ("anon_inode:sync_fence".equals(currentName)) {
                FDDumpBridge.fdCloseNative(info.fdNum);
                ScalpelLogger.INSTANCE.log("FenceFdRecycler trim close fd:" + info);
            }
            // index counts every dequeued entry, whether or not it was closed.
            index++;
        }
    }
}
