package com.tencent.tquic.impl;

/*
 * Stand-in of the Tencent QUIC transport (tquic) under the COS storage SDK, a native library
 * no registry serves: its library never loads (isSoLoaded is false), so uploads take TCP.
 */
public final class TnetQuicRequest {
    private TnetQuicRequest() {
    }

    public static boolean isSoLoaded() {
        return false;
    }
}
