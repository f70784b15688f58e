package org.chromium.net;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Stand-in for the TCP connection statistics message
 * of the forked Cronet engine, which no registry serves. It holds the counters as numbered
 * varint fields (1 = packets_sent, 2 = packets_retransmitted, ... in the order below); a missing or unknown
 * field reads 0.
 */
public final class TcpConnectStatsInfo {
    private long packetsSent;
    private long packetsRetransmitted;
    private long rto;
    private long sndSsthresh;
    private long sndCwnd;
    private long sndWnd;
    private long sndSbbytes;
    private long rcvWnd;
    private long rttcur;
    private long srtt;
    private long rttvar;

    public long getPacketsSent() {
        return packetsSent;
    }

    public long getPacketsRetransmitted() {
        return packetsRetransmitted;
    }

    public long getRto() {
        return rto;
    }

    public long getSndSsthresh() {
        return sndSsthresh;
    }

    public long getSndCwnd() {
        return sndCwnd;
    }

    public long getSndWnd() {
        return sndWnd;
    }

    public long getSndSbbytes() {
        return sndSbbytes;
    }

    public long getRcvWnd() {
        return rcvWnd;
    }

    public long getRttcur() {
        return rttcur;
    }

    public long getSrtt() {
        return srtt;
    }

    public long getRttvar() {
        return rttvar;
    }

    public static TcpConnectStatsInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        TcpConnectStatsInfo info = new TcpConnectStatsInfo();
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return info;
                }
                switch (tag >>> 3) {
                    case 1:
                        info.packetsSent = input.readInt64();
                        break;
                    case 2:
                        info.packetsRetransmitted = input.readInt64();
                        break;
                    case 3:
                        info.rto = input.readInt64();
                        break;
                    case 4:
                        info.sndSsthresh = input.readInt64();
                        break;
                    case 5:
                        info.sndCwnd = input.readInt64();
                        break;
                    case 6:
                        info.sndWnd = input.readInt64();
                        break;
                    case 7:
                        info.sndSbbytes = input.readInt64();
                        break;
                    case 8:
                        info.rcvWnd = input.readInt64();
                        break;
                    case 9:
                        info.rttcur = input.readInt64();
                        break;
                    case 10:
                        info.srtt = input.readInt64();
                        break;
                    case 11:
                        info.rttvar = input.readInt64();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return info;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

}
