/*
 * Relays prefab load reports to a listener set from outside: uploadPrefabLoadMsg passes each
 * XHSPrefabLoadInfo on as is, and drops it while the stored listener is null.
 */
package com.lorvodex.graphic;

import com.lorvodex.robust.PatchProxy;

public class XHSPrefabLoadListenerImpl {
    private XHSPrefabLoadListener mExternalPrefabLoadListener;

    public void uploadPrefabLoadMsg(XHSPrefabLoadInfo msg){
        if (PatchProxy.proxyVoid1Para(msg, this, XHSPrefabLoadListenerImpl.class, 33707)) {
            return;
        }
        if (mExternalPrefabLoadListener == null) {
            return;
        }

        mExternalPrefabLoadListener.uploadPrefabLoadMessage(msg);
    }

    /**
     * 设置回调监听器
     *
     * @param lis 监听器
     */
    public void setExternalPrefabLoadListener(XHSPrefabLoadListener lis) {

        // Setting null is allowed and turns forwarding off again.
        if (PatchProxy.proxyVoid1Para(lis, this, XHSPrefabLoadListenerImpl.class, 33706)) {
            return;
        }

        mExternalPrefabLoadListener = lis;
    }
}
