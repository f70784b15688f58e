/*
 * Bundles a key with TCP and QUIC connect stats in final fields set once.
 */
package org.chromium.net.impl.xhs;

import org.chromium.net.QuicConnectStatsInfo;
import org.chromium.net.TcpConnectStatsInfo;

public class ConnectionStatsInfo {
    /**
     * Stores the key argument as given; none of the three constructor arguments is null-checked.
     */
    public final String a;
    // QUIC connect stats
    public final QuicConnectStatsInfo c;
    // TCP connect stats
    public final TcpConnectStatsInfo b;

    public ConnectionStatsInfo(String key, TcpConnectStatsInfo tcpConnectStatsInfo, QuicConnectStatsInfo quicConnectStatsInfo) {
        this.a = key;
        this.b = tcpConnectStatsInfo;
        this.c = quicConnectStatsInfo;
    }
}
