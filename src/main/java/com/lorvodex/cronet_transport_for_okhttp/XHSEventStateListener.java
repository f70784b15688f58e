package com.lorvodex.cronet_transport_for_okhttp;

/**
 * Stage events of one request, taken from its request tag. Each callback gets the time the stage
 * was reached (System.currentTimeMillis()); every callback does nothing unless a subclass
 * overrides it. A request without this tag asks the Cronet side to leave its event states off
 * (the X-XHS-Ext-DisableEventState header).
 */
public abstract class XHSEventStateListener {

    public void dnsStart(long now) {
    }

    public void dnsEnd(long now) {
    }

    public void connectStart(long now) {
    }

    public void connectEnd(long now) {
    }

    /**
     * remoteIp is null when the transport doesn't know the peer address.
     */
    public void connectionAcquired(long now, String remoteIp, boolean reused) {
    }

    public void sendStart(long now) {
    }

    public void sendEnd(long now) {
    }

    public void responseHeaderStart(long now) {
    }

    public void onResponseBodyStart(long now) {
    }
}
