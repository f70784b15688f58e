/*
 * Mutable holder for a received byte count that starts at 0; the setter leaves the field unchanged
 * when PatchProxy reports the call as supported.
 */
package com.lorvodex.cronet_transport_for_okhttp.tags;

import com.lorvodex.robust.PatchProxy;

public class CronetReceivedBodyTag {

    public   long receivedBytes = 0L;

    public    long getReceivedBytes() {
        return receivedBytes;
    }

    public    void setReceivedBytes(long receivedBytes) {
        if (PatchProxy.proxyVoid1Para(new Long(receivedBytes), this, CronetReceivedBodyTag.class, 32083)) {
            return;
        }

        this.receivedBytes = receivedBytes;
    }
}
