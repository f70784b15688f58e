/*
 * Manages capture filters on a native object through m_internalObject from XavBaseObject. Filters
 * are added by name, and they are removed, fetched, or queried for id string and name by an int
 * id; a count is also available. Each method returns null, false or 0 without a native call when
 * invalidObject() reports the object unusable.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavCameraFilterManager extends XavBaseObject {
    private native XavCaptureFilter nativeAddFilter(long m_internalObject, String filterName);
    private native boolean nativeRemoveFilter(long m_internalObject, int id);
    private native int nativeGetFilterCount(long m_internalObject);
    private native XavCaptureFilter nativeGetFilter(long m_internalObject, int id);
    private native String nativeGetFilterId(long m_internalObject, int id);
    private native String nativeGetFilterName(long m_internalObject, int id);

    /**
     * Returns the XavCaptureFilter built by native code, or null when the object is invalid.
     */
    public XavCaptureFilter addFilter(String filterName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(filterName, this, XavCameraFilterManager.class, 58832);
        if(proxy.isSupported) {
            return (XavCaptureFilter) proxy.result;
        }

        if (invalidObject()) {
            return null;
        }
        return nativeAddFilter(m_internalObject, filterName);
    }

    public boolean removeFilter(int id) {
        // The int is boxed for PatchProxy before the native call; getFilter, getFilterId and
        // getFilterName do the same.
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(id), this, XavCameraFilterManager.class, 58834);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (invalidObject()) {
            return false;
        }
        return nativeRemoveFilter(m_internalObject, id);
    }

    public int getFilterCount() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavCameraFilterManager.class, 58837);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        // Returns 0 for an invalid object, so an unusable manager reports the same count as one
        // with no filters.
        if (invalidObject()) {
            return 0;
        }
        return nativeGetFilterCount(m_internalObject);
    }

    /**
     * Takes the same int id as removeFilter, getFilterId and getFilterName.
     */
    public XavCaptureFilter getFilter(int id) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(id), this, XavCameraFilterManager.class, 58842);
        if (proxy.isSupported) {
            return (XavCaptureFilter) proxy.result;
        }

        if (invalidObject()) {
            return null;
        }
        return nativeGetFilter(m_internalObject, id);
    }

    /**
     * Returns the filter's id string from native code for the given int id, or null when the
     * object is invalid.
     */
    public String getFilterId(int id) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(id), this, XavCameraFilterManager.class, 58839);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (invalidObject()) {
            return null;
        }
        return nativeGetFilterId(m_internalObject, id);
    }

    public String getFilterName(int id) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(id), this, XavCameraFilterManager.class, 58840);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (invalidObject()) {
            return null;
        }
        return nativeGetFilterName(m_internalObject, id);
    }
}
