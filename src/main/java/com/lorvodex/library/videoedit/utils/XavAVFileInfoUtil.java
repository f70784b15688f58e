/*
 * Reads audio/video file metadata through native code into a new XavAVFileInfo, and loads four
 * native libraries when the class is initialized. The path-only and backup-path overloads both end
 * in the usage-type overload. That overload lets native code fill the object and returns null when
 * the native call reports failure. clearAVFileInfoCache passes straight through to the native
 * cache-clearing call.
 */
package com.lorvodex.library.videoedit.utils;

import com.lorvodex.library.videoedit.media.XavAVFileInfo;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

/**
 * AV文件信息的辅助类
 */

public class XavAVFileInfoUtil {
    private static final String TAG = "XavAVFileInfoUtil";

    static {
        // The libraries load during class initialization, so the native methods below are bound
        // before any public method can run.
        RedLinkerHelper redLinkerHelper = RedLinkerHelper.INSTANCE;
        redLinkerHelper.loadLibrary("c++_shared");
        redLinkerHelper.loadLibrary("InsightWrapper");
        redLinkerHelper.loadLibrary("zeusEngine");
        redLinkerHelper.loadLibrary("ares");
    }

    /**
     * Native code writes into outFileInfo and returns whether it succeeded; avFileType carries the
     * int value of an AVFileUsageType.
     */
    private native static boolean nativeGetAVFileInfoFromFile(String fileName, XavAVFileInfo outFileInfo,
            int avFileType);
    private native static void nativeClearAVFileInfoCache();

    /**
     * 从路径获取视频信息
     * @param filePath 视频文件路径
     * @return 成功：<code>XavAVFileInfo</code>
     *            失败：<code>null</code>
     */
    public static XavAVFileInfo getAVFileInfoFromFile(String filePath) {
        // When the proxy reports the call as supported, its result is returned and none of the
        // code below runs; each public method here starts with this check.
        PatchProxyResult proxy = PatchProxy.proxy1Para(filePath, null, XavAVFileInfoUtil.class, 66304);
        if (proxy.isSupported) {
            return (XavAVFileInfo) proxy.result;
        }
        return getAVFileInfoFromFile(filePath, XavAVFileInfo.AVFileUsageType.OUT_UnKnown);
    }

    /**
     * 从路径获取视频信息
     * @param filePath 视频文件路径
     * @param bakFilePath 失败时的备用路径
     * @return 成功：<code>XavAVFileInfo</code>
     *            失败：<code>null</code>
     */
    public static XavAVFileInfo getAVFileInfoFromFile(String filePath, String bakFilePath) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(filePath, bakFilePath, null, XavAVFileInfoUtil.class, 66306);
        if (proxy.isSupported) {
            return (XavAVFileInfo) proxy.result;
        }
        // The backup path is tried only when the first lookup returns null, and both attempts go
        // through the path-only overload with OUT_UnKnown; if both fail, the result is null.
        XavAVFileInfo avFileInfo = getAVFileInfoFromFile(filePath);
        if (avFileInfo == null) {
            avFileInfo = getAVFileInfoFromFile(bakFilePath);
        }
        return avFileInfo;
    }

    public static XavAVFileInfo getAVFileInfoFromFile(String filePath, XavAVFileInfo.AVFileUsageType usageType) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(filePath, usageType, null, XavAVFileInfoUtil.class, 66307);
        if (proxy.isSupported) {
            return (XavAVFileInfo) proxy.result;
        }
        XavAVFileInfo avFileInfo = new XavAVFileInfo();
        // On failure the partly filled object is discarded and null is returned.
        if (!nativeGetAVFileInfoFromFile(filePath, avFileInfo, usageType.getValue())) {
            XHSLog.errorAppLog(TAG, "getAVFileInfoFromFile native error");
            return null;
        }
        return avFileInfo;
    }

    public static void clearAVFileInfoCache() {
        if (PatchProxy.proxyVoid0Para(null, XavAVFileInfoUtil.class, 66308)) {
            return;
        }
        nativeClearAVFileInfoCache();
    }

}
