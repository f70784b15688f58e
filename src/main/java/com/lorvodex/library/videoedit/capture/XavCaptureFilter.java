/*
 * Exposes a native capture filter, addressed by the long handle m_internalObject, through typed
 * getters and setters for parameters keyed by string, plus its name and id. Every public method
 * follows the same three steps. First it hands its arguments to PatchProxy, and when the returned
 * result has isSupported set, it returns that result cast to the method's type. Otherwise, if
 * invalidObject() reports true, it returns a fixed fallback without touching native code. Only
 * after that does it pass the handle and the arguments to the matching private native method.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Filter 滤镜操作
 */
public class XavCaptureFilter extends XavBaseObject {
    /**
     * Falls back to 0 for an invalid object, so the caller cannot tell that case apart from a
     * parameter whose value really is 0.
     */
    public int getIntParamValue(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavCaptureFilter.class, 58859);
        if (proxy.isSupported) {
            // The proxy result is cast to Integer and unboxed, so the proxy must supply an Integer
            // for this method.
            return (Integer) proxy.result;
        }
        if (invalidObject())
            return 0;

        return nativeGetIntParamValue(m_internalObject, key);
    }

    public float getFloatParamValue(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavCaptureFilter.class, 58865);
        if (proxy.isSupported) {
            return ((Float) proxy.result);
        }
        if (invalidObject())
            return 0;

        return nativeGetFloatParamValue(m_internalObject, key);
    }

    public boolean getBoolParamValue(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavCaptureFilter.class, 58869);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result);
        }
        if (invalidObject())
            return false;

        return nativeGetBoolParamValue(m_internalObject, key);
    }

    public String getStringParamValue(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavCaptureFilter.class, 58871);
        if (proxy.isSupported) {
            return ((String) proxy.result);
        }
        // Returns null for an invalid object, unlike getName and getId, which return an empty
        // string, so callers of this method must check for null.
        if (invalidObject())
            return null;

        return nativeGetStringParamValue(m_internalObject, key);
    }

    public boolean setIntParamValue(String key, int value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Integer(value), this, XavCaptureFilter.class, 58856);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result);
        }
        if (invalidObject())
            return false;

        // The boolean comes from the native setter; false is also returned, with no native call,
        // when the object is invalid.
        return nativeSetIntParamValue(m_internalObject, key, value);
    }

    public boolean setFloatParamValue(String key, float value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Float(value), this, XavCaptureFilter.class, 58863);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result);
        }
        if (invalidObject())
            return false;

        return nativeSetFloatParamValue(m_internalObject, key, value);
    }

    public boolean setBoolParamValue(String key, boolean value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Boolean(value), this, XavCaptureFilter.class, 58867);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result);
        }
        if (invalidObject())
            return false;

        return nativeSetBoolParamValue(m_internalObject, key, value);
    }

    /**
     * isInternal is passed unchanged, together with key and value, both to the proxy and to the
     * native setter.
     */
    public boolean setStringParamValue(String key, String value, boolean isInternal) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(key, value, new Boolean(isInternal), this, XavCaptureFilter.class, 58870);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result);
        }
        if (invalidObject())
            return false;

        return nativeSetStringParamValue(m_internalObject, key, value, isInternal);
    }

    public String getName() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavCaptureFilter.class, 58854);
        if (proxy.isSupported) {
            return ((String) proxy.result);
        }
        // Returns an empty string rather than null for an invalid object, so on this path the
        // result can be used without a null check.
        if (invalidObject())
            return "";

        return nativeGetName(m_internalObject);
    }

    public String getId() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavCaptureFilter.class, 58852);
        if (proxy.isSupported) {
            return ((String) proxy.result);
        }
        if (invalidObject())
            return "";

        return nativeGetId(m_internalObject);
    }

    //------------------------native
    private native boolean nativeGetBoolParamValue(long handle, String key);

    /**
     * Each native method takes the handle from m_internalObject as its first argument. Because
     * they are private, the public wrappers above are their only callers in this class.
     */
    private native float nativeGetFloatParamValue(long handle, String key);

    private native String nativeGetId(long handle);

    private native int nativeGetIntParamValue(long handle, String key);

    private native String nativeGetName(long handle);

    private native String nativeGetStringParamValue(long handle, String key);

    private native boolean nativeSetBoolParamValue(long handle, String key, boolean value);

    private native boolean nativeSetFloatParamValue(long handle, String key, float value);

    private native boolean nativeSetIntParamValue(long handle, String key, int value);

    private native boolean nativeSetStringParamValue(long handle, String key, String value, boolean isInternal);

}
