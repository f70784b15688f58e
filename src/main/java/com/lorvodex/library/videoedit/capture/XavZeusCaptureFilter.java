/*
 * Wraps a native filter handle with setters for a resource path, an intensity and a JSON
 * extra-info string, plus a getter for the intensity. Each method first returns the PatchProxy
 * result when it reports isSupported. Otherwise it returns false or 0 when invalidObject() reports
 * true, and if not, it forwards m_internalObject and the argument to the matching native method.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavZeusCaptureFilter extends XavBaseObject {

    public boolean setResourcePath(String path) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(path, this, XavZeusCaptureFilter.class, 58880);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (invalidObject())
            return false;

        return nativeSetResourcePath(m_internalObject, path);
    }

    public boolean setIntensity(float intensity) {
        // The float is boxed before it goes to the proxy; no range check is made here, so the
        // intensity reaches native code exactly as given.
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Float(intensity), this, XavZeusCaptureFilter.class, 58881);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (invalidObject())
            return false;

        return nativeSetIntensity(m_internalObject, intensity);
    }

    public float getIntensity() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavZeusCaptureFilter.class, 58883);
        if (proxy.isSupported) {
            return (Float) proxy.result;
        }
        // An invalid object yields 0, which looks the same as an intensity that really reads 0.
        if (invalidObject())
            return 0;

        return nativeGetIntensity(m_internalObject);
    }

    /**
     * 设置滤镜附加信息
     */
    public boolean setFilterExtraInfo(String json) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(json, this, XavZeusCaptureFilter.class, 58882);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (invalidObject()) {
            return false;
        }

        return nativeSetFilterExtraInfo(m_internalObject, json);
    }
    //---------------------native
    private native float nativeGetIntensity(long handle);

    private native boolean nativeSetFilterExtraInfo(long handle, String json);

    private native boolean nativeSetIntensity(long handle, float intensity);

    private native boolean nativeSetResourcePath(long handle, String path);

}
