/*
 * Relays error reports to a listener set from outside: setExternalErrorCodeListener stores it, and
 * uploadErrorCodeMsg hands each XHSErrorInfo on to it or drops the report when none is set.
 */
package com.lorvodex.graphic;

import com.lorvodex.robust.PatchProxy;

public class XHSErrorCodeListenerImpl {

    private XHSErrorCodeListener mExternalErrorCodeListener;

    public void uploadErrorCodeMsg(XHSErrorInfo xyErrorInfo){
        // When PatchProxy reports the call as handled, the method returns without forwarding.
        if (PatchProxy.proxyVoid1Para(xyErrorInfo, this, XHSErrorCodeListenerImpl.class, 33634)) {
            return;
        }
        if (mExternalErrorCodeListener == null) {
            return;
        }

        mExternalErrorCodeListener.uploadErrorCodeMessage(xyErrorInfo);
    }

    /**
     * 设置回调监听器
     *
     * @param lis 监听器
     */
    public void setExternalErrorCodeListener(XHSErrorCodeListener lis) {

        if (PatchProxy.proxyVoid1Para(lis, this, XHSErrorCodeListenerImpl.class, 33633)) {
            return;
        }

        mExternalErrorCodeListener = lis;
    }
}
