/*
 * Wraps native helpers that get a file descriptor from a URI, read free disk space, estimate
 * whether a timeline compile fits on disk, and scale a bitmap. Each method checks the proxy first,
 * then applies its own guards before the native call. The fd and free-space lookups turn
 * exceptions into -1. The disk check answers true when the runtime or the timeline is unavailable.
 * Bitmap scaling allocates an ARGB_8888 target and recycles it if native scaling fails.
 */
package com.lorvodex.library.videoedit.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lorvodex.library.videoedit.XavEditTimeline;
import com.lorvodex.library.videoedit.define.XavCompileConfig;
import com.lorvodex.library.videoedit.globalModel.RERunTime;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.io.File;

public class XavFileUtils {
    private native static int nativeGetFdFromUri(String uri);
    private native static long nativeGetFreeDiskStorage();
    /**
     * objPtr receives the timeline's internal object, and the expectSize slot receives the
     * caller's bytesPerSecond value.
     */
    private native static boolean nativeIsEnoughDiskSpace(long objPtr, String outPath, long expectSize, long reserveSize, int maxVideoCount, XavCompileConfig config);
    private native static int nativeScaleBitmap(Bitmap source, int sourceWidth, int sourceHeight,  Bitmap target, int requireWidth, int requireHeight);

    private static final File SD_DIR = Environment.getExternalStorageDirectory();

    public static String LOGTAG = "XavFileUtils";

    public static int getFdFromUri(String uri) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(uri, null, XavFileUtils.class, 66368);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        // Only Exception subclasses are caught and turned into -1; Errors such as
        // UnsatisfiedLinkError are not Exceptions and propagate to the caller.
        try {
            return nativeGetFdFromUri(uri);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(LOGTAG, "Failed to get fd from uri: " + uri, e);
            return -1;
        }
    }

    /**
     * @return return the free disk storage, or -1 on failure.
     */
    public static long getFreeDiskStorage() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, XavFileUtils.class, 66358);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }

        // A failure is reported as -1 so it cannot be mistaken for a real byte count of zero or
        // more.
        try {
            return nativeGetFreeDiskStorage();
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(LOGTAG, "Failed to get free disk storage", e);
            return -1;
        }
    }

    public static boolean isEnoughDiskSpace(XavEditTimeline timeline, String filePath, long reserveSize, long bytesPerSecond,
                                            int maxVideoCount, XavCompileConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[]{timeline, filePath, reserveSize, bytesPerSecond, maxVideoCount, config}, null,
                XavFileUtils.class, 66364);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // When the runtime is not loaded, the answer is true, so callers go ahead as if there were
        // enough space rather than being blocked.
        if (!RERunTime.isLoaded()) {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded, filePath: " + filePath);
            return true;
        }

        // A null or invalid timeline also answers true, because native code needs a live internal
        // object to estimate from.
        if (timeline == null || timeline.invalidObject()) {
            XHSLog.errorAppLog(LOGTAG, "timeline is invalid, filePath : " + filePath);
            return true;
        }

        return nativeIsEnoughDiskSpace(timeline.getInternalObject(), filePath, reserveSize, bytesPerSecond,
                maxVideoCount, config);
    }

    public static Bitmap scaleBitmapWithRequireSize(Bitmap source, int requireWidth, int requireHeight) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(source, new Integer(requireWidth), new Integer(requireHeight),
                null, XavFileUtils.class, 66360);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }

        // A null source or an unloaded runtime returns null before any target bitmap is allocated.
        if (!RERunTime.isLoaded() || source == null) {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded or src bitmap is null");
            return null;
        }

        Bitmap target = null;
        try {
            // Bitmap.createBitmap throws IllegalArgumentException for a zero or negative width or
            // height; that exception is caught here and the method returns null.
            target = Bitmap.createBitmap(requireWidth, requireHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(LOGTAG,
                    "create Bitmap Failed " + requireWidth + " x " + requireHeight, e);
            return null;
        }

        // Sizes are read from both bitmaps at call time, and native code signals success with 0.
        int ret = nativeScaleBitmap(source, source.getWidth(), source.getHeight(),
                target, target.getWidth(), target.getHeight());

        if (ret != 0) {
            XHSLog.errorAppLog(LOGTAG,
                    "native scale bitmap failed " + requireWidth + " x " + requireHeight);
            // The unusable target is recycled to release its pixel memory, and null is returned
            // instead of a partly written bitmap.
            if (!target.isRecycled()) {
                target.recycle();
            }

            return null;
        }

        return target;
    }
}
