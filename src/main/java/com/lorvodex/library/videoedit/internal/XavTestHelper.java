/*
 * Connects Java callers to native code. It builds an export parameter string from a timeline's
 * internal handle, a resolution and a compile config, and it loads and checks a native symbol set.
 * Each public method first offers the call to PatchProxy and returns the proxy's result when
 * `isSupported` is true; otherwise it runs the native call.
 */
package com.lorvodex.library.videoedit.internal;

import com.lorvodex.library.videoedit.XavEditTimeline;
import com.lorvodex.library.videoedit.define.XavCompileConfig;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavTestHelper {



    public static native int nativeGetFdFromUri(String path);
    public static String buildExportParameter(XavEditTimeline timeline, int resolution, XavCompileConfig mConfig) {
        // The int resolution is boxed because the proxy takes only object arguments.
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(timeline, new Integer(resolution), mConfig, null, XavTestHelper.class, 60130);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // An invalid timeline returns an empty string without reaching native code, so no handle
        // from a dead object is ever passed down.
        if (timeline.invalidObject()) return "";
        return nativeBuildExportParameter(timeline.getInternalObject(), resolution, mConfig);
    }

    /**
     * Receives the handle from `timeline.getInternalObject()`, not the timeline object itself.
     */
    private static native String nativeBuildExportParameter(long traceId, int resolution, XavCompileConfig mConfig);

    public void loadX264Symbol() {
        if (PatchProxy.proxyVoid0Para(this, XavTestHelper.class, 60131)) {
            return;
        }
        // Loading happens only here; `IsAllX264SymbolLoaded` merely reports the result and does
        // not trigger loading.
        nativeLoadX264Symbol();
    }

    private static native void nativeLoadX264Symbol();
    public boolean IsAllX264SymbolLoaded() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTestHelper.class, 60132);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return nativeIsAllX264SymbolLoaded();
    }
    private static native boolean nativeIsAllX264SymbolLoaded();

}
