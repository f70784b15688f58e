package com.tencent.qcloud.quic;

import com.tencent.tquic.impl.TnetConfig;

/*
 * Stand-in of the Tencent QUIC transport (tquic) under the COS storage SDK, a native library
 * no registry serves: its library never loads (isSoLoaded is false), so uploads take TCP.
 */
public final class QuicClientImpl {
    private static volatile TnetConfig tnetConfig;

    private QuicClientImpl() {
    }

    public static void setTnetConfig(TnetConfig config) {
        tnetConfig = config;
    }
}
