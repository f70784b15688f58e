/*
 * Singleton front end for native network functions on media URLs: choosing a stream for a usage
 * strategy, caching, downloading to a local path, and registering a listener. Each public method
 * first lets PatchProxy supply the result. It then checks that the runtime is loaded through
 * RERunTime.isLoaded. If the runtime is not loaded, it returns a sentinel (null, -1 or -1L) or
 * does nothing. Otherwise it delegates to the matching native method. Calls made before the
 * runtime loads therefore have no effect.
 */
package com.lorvodex.library.videoedit.net;

import com.lorvodex.library.videoedit.callback.IXavNetListener;
import com.lorvodex.library.videoedit.globalModel.RERunTime;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class RENetManager {

    /**
     * Created eagerly, together with the private constructor, so getInstance always returns this
     * single object.
     */
    private static final RENetManager instance = new RENetManager();

    /**
     * Plain int codes passed to selectStream; the Java side does not check them against this
     * range.
     */
    public static class SelectStreamStrategy {
        public static final int Default = 0; //普通默认
        public static final int Preview = 1; //预览
        public static final int Thumbnail = 2; //封面缩略图
        public static final int Cover = 3; //上传封面
        public static final int Compile = 4; //合成
    }

    private RENetManager() {

    }

    public static RENetManager getInstance() {
        return instance;
    }

    /**
     * Returns null while the runtime is not loaded, so callers must handle null as well as the
     * native result.
     */
    public RENetStreamInfo selectStream(String url, int strategy) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(url, new Integer(strategy), this, RENetManager.class, 61096);
        if (proxy.isSupported) {
            return (RENetStreamInfo) proxy.result;
        }
        if (!isInitialize()) {
            return null;
        }
        return nativeSelectStream(url, strategy);
    }

    public int startCache(String url) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(url, this, RENetManager.class, 61089);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (!isInitialize()) {
            return -1;
        }
        return nativeStartCache(url);
    }

    /**
     * The native int result is widened to long; -1L marks a call made before the runtime was
     * loaded.
     */
    public long startDownload(String url, String path) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(url, path, this, RENetManager.class, 61093);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (!isInitialize()) {
            return -1L;
        }
        return nativeStartDownload(url, path);
    }

    public void setListener(IXavNetListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RENetManager.class, 61091)) {
            return;
        }
        // Like the other calls, this one is skipped until the runtime is loaded.
        if (!isInitialize()) {
            return;
        }
        nativeSetListener(listener);
    }

    private native RENetStreamInfo nativeSelectStream(String url, int strategy);
    private native int nativeStartCache(String url);
    private native int nativeStartDownload(String url, String path);
    private native void nativeSetListener(IXavNetListener listener);

    /**
     * Checked again on every call rather than cached, so loading the runtime later enables the
     * other methods from then on.
     */
    private static boolean isInitialize() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, RENetManager.class, 61099);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return RERunTime.isLoaded();
    }
}
