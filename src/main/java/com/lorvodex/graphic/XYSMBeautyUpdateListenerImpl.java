/*
 * Forwards native beauty-parameter updates to a listener set from Java; each method first asks
 * PatchProxy, and when it reports true the method returns without its own work.
 */
package com.lorvodex.graphic;

import com.lorvodex.robust.PatchProxy;

public class XYSMBeautyUpdateListenerImpl {
    private XYSMBeautyUpdateListener mExternalListener;

    public void updateBeautyParams(int type, float param){
        if (PatchProxy.proxyVoid2Para(new Integer(type), new Float(param), this, XYSMBeautyUpdateListenerImpl.class, 34144)) {
            return;
        }
        // Updates arriving before setExternalListener, or after it is given null, are dropped.
        if(mExternalListener == null){
            return;
        }
        mExternalListener.updateBeautyParams(type, param);
    }

    public void setExternalListener(XYSMBeautyUpdateListener listener){
        if (PatchProxy.proxyVoid1Para(listener, this, XYSMBeautyUpdateListenerImpl.class, 34143)) {
            return;
        }
        mExternalListener = listener;
    }
}
