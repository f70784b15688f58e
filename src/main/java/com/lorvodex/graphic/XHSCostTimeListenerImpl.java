/*
 * Forwards cost-timing and profile records to one externally set XHSCostTimeListener, and each
 * upload method returns silently while none is set.
 */
package com.lorvodex.graphic;

import com.lorvodex.robust.PatchProxy;

public class XHSCostTimeListenerImpl {

    /**
     * Each call to setExternalCostTimeListener replaces this, and passing null turns forwarding
     * off.
     */
    private XHSCostTimeListener mExternalCostTimeListener;

    public void uploadCostTimeMsg(XHSCostTimeInfo costTimeInfo){
        // When PatchProxy.proxyVoid1Para returns true, the method returns before its own body
        // runs, and the same guard opens every method here.
        if (PatchProxy.proxyVoid1Para(costTimeInfo, this, XHSCostTimeListenerImpl.class, 33629)) {
            return;
        }
        if (this.mExternalCostTimeListener == null){
            return;
        }
        mExternalCostTimeListener.uploadCostTimeMessage(costTimeInfo);
    }


    public void uploadProfileInfoMsg(XHSRenderProfileInfo profileInfo){
        if (PatchProxy.proxyVoid1Para(profileInfo, this, XHSCostTimeListenerImpl.class, 33630)) {
            return;
        }
        if (this.mExternalCostTimeListener == null){
            return;
        }
        mExternalCostTimeListener.uploadRenderProfileMessage(profileInfo);
    }


    public void setExternalCostTimeListener(XHSCostTimeListener externalCostTimeListenerListener){
        if (PatchProxy.proxyVoid1Para(externalCostTimeListenerListener, this, XHSCostTimeListenerImpl.class, 33628)) {
            return;
        }
        this.mExternalCostTimeListener = externalCostTimeListenerListener;
    }

}
