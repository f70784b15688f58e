/*
 * Holds a native handle as a long, where 0 means no object is attached: the getter and setter use
 * the field, and invalidObject reports whether it is still 0, each after giving PatchProxy a
 * chance to supply the result.
 */
package com.lorvodex.library.videoedit.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.Serializable;

public class XavBaseObject implements Serializable {
    private static final long serialVersionUID = -1512691031065283560L;
    /**
     * Public and starting at 0, so a new instance counts as invalid until a non-zero handle is
     * stored.
     */
    public long m_internalObject = 0;

    public long getInternalObject() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavBaseObject.class, 60039);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return this.m_internalObject;
    }

    public boolean invalidObject() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavBaseObject.class, 60038);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return this.m_internalObject == 0;
    }

    public void setInternalObject(long internalObject) {
        if (PatchProxy.proxyVoid1Para(new Long(internalObject), this, XavBaseObject.class, 60040)) {
            return;
        }
        this.m_internalObject = internalObject;
    }
}
