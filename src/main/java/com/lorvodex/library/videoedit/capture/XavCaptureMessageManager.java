/*
 * Forwards byte messages and a listener to a native message channel held in m_internalObject. Each
 * method first lets PatchProxy take the call and returns if it does, then returns silently when
 * invalidObject() reports true, and otherwise calls the native method.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.callback.IXavCaptureMessageListener;
import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;

/**
 * 推流消息通知
 */
public class XavCaptureMessageManager extends XavBaseObject {

    public void pushMessage(byte[] data, int size) {
        if (PatchProxy.proxyVoid2Para(data, new Integer(size), this, XavCaptureMessageManager.class, 58874)) {
            return;
        }
        if (invalidObject())
            return;

        // The two-argument form sends NON_DISCARDABLE, whose value is 0, with param 0.
        nativePushMessage(m_internalObject, data, size, MsgProperty.NON_DISCARDABLE.getValue(), 0);
    }

    public void pushMessage(byte[] data, int size, MsgProperty property, int param) {
        if (PatchProxy.proxyVoid4Para(data, new Integer(size), property, new Integer(param), this, XavCaptureMessageManager.class, 58876)) {
            return;
        }
        if (invalidObject())
            return;

        // property must not be null, because getValue() is called on it; each call passes the int
        // of a single enum constant.
        nativePushMessage(m_internalObject, data, size, property.getValue(), param);
    }

    public void setMessageListener(IXavCaptureMessageListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XavCaptureMessageManager.class, 58878)) {
            return;
        }
        if (invalidObject())
            return;
        nativeSetMessageListener(m_internalObject, listener);
    }


    /**
     * 消息属性
     */
    public enum MsgProperty {
        /**
         * DISCARDABLE, UNIQUE and ORDER hold the separate bits 0x01, 0x02 and 0x04, while
         * NON_DISCARDABLE is 0, meaning no bit is set.
         */
        NON_DISCARDABLE(0), // 不可丢弃的消息
        DISCARDABLE(0x01),  // 可丢弃的消息
        UNIQUE(0x02),      // 同类型消息只保留最新一条
        ORDER(0x04);  // 按顺序下发

        private int value;

        MsgProperty(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //------------------ native 函数 -----------------
    private native void nativePushMessage(long handle, byte[] data, int size, int property, int param);

    private native void nativeSetMessageListener(long handle, IXavCaptureMessageListener listener);
}
