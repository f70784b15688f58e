/*
 * Adds and removes audio sources on a native manager reached through m_internalObject from
 * XavBaseObject. addSource hands the type code and path to native code, which returns the
 * XavAudioSource wrapper, and removeSource passes back that source's own internal handle.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavAudioManager extends XavBaseObject {
    private static final String TAG = "XavAudioManager";

    public XavAudioSource addSource(XavAudioSource.AudioType type, String path) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(type, path, this, XavAudioManager.class, 58740);
        if(proxy.isSupported) {
            return (XavAudioSource) proxy.result;
        }

        // A null type throws NullPointerException before the native call; BackGroundMusic sends 1.
        return nativeAddAudioSource(m_internalObject, type.getValue(), path);
    }

    public void removeSource(XavAudioSource source) {
        if(PatchProxy.proxyVoid1Para(source, this, XavAudioManager.class, 58741)) {
            return;
        }

        // A null source throws NullPointerException before the native call.
        nativeRemoveAudioSource(m_internalObject, source.getInternalObject());
    }

    private native XavAudioSource nativeAddAudioSource(long m_internalObject, int type, String path);
    private native void nativeRemoveAudioSource(long m_internalObject, long source);

    public synchronized void destroy() {
    }
}
