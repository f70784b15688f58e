/*
 * Decodes a protobuf byte array by hand with CodedInputStream. The field number of each tag (tag
 * >>> 3) picks the counter that readInt64 fills, so the wire type is not checked; for example, tag
 * 16 is field 2 and fills packetsLost. A later repeat of a field overwrites the earlier value.
 * Reading stops, keeping what was read so far, when readTag returns 0 at end of input or when
 * skipField returns false on an end-group tag. Malformed input raises
 * InvalidProtocolBufferException, and any other IOException is wrapped in one.
 */
package org.chromium.net;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Stand-in for the QUIC connection statistics message
 * of the forked Cronet engine, which no registry serves. It holds the counters as numbered
 * varint fields (1 = packets_sent, 2 = packets_lost, ... in the order below); a missing or unknown
 * field reads 0.
 */
public final class QuicConnectStatsInfo {
    private long packetsSent;
    private long packetsLost;
    private long packetsReceived;
    private long packetsRetransmitted;
    private long totalLossDetectionResponseTime;
    private long slowstartCount;
    private long slowstartNumRtts;
    private long slowstartPacketsSent;
    private long slowstartPacketsLost;
    private long slowstartDuration;
    private long bbrNumCycles;
    private long ptoDelay;
    private long lossTimeoutCount;
    private long rtoCount;
    private long ptoCount;
    private long minRttUs;
    private long srttUs;
    private long cwndBootstrappingRttUs;
    private long egressMtu;
    private long maxEgressMtu;
    private long ingressMtu;
    private long estimatedBandwidth;
    private long tcpLossEvents;
    private long blockedFramesReceived;
    private long blockedFramesSent;

    public long getPacketsSent() {
        return packetsSent;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public long getPacketsReceived() {
        return packetsReceived;
    }

    public long getPacketsRetransmitted() {
        return packetsRetransmitted;
    }

    public long getTotalLossDetectionResponseTime() {
        return totalLossDetectionResponseTime;
    }

    public long getSlowstartCount() {
        return slowstartCount;
    }

    public long getSlowstartNumRtts() {
        return slowstartNumRtts;
    }

    public long getSlowstartPacketsSent() {
        return slowstartPacketsSent;
    }

    public long getSlowstartPacketsLost() {
        return slowstartPacketsLost;
    }

    public long getSlowstartDuration() {
        return slowstartDuration;
    }

    public long getBbrNumCycles() {
        return bbrNumCycles;
    }

    public long getPtoDelay() {
        return ptoDelay;
    }

    public long getLossTimeoutCount() {
        return lossTimeoutCount;
    }

    public long getRtoCount() {
        return rtoCount;
    }

    public long getPtoCount() {
        return ptoCount;
    }

    public long getMinRttUs() {
        return minRttUs;
    }

    public long getSrttUs() {
        return srttUs;
    }

    public long getCwndBootstrappingRttUs() {
        return cwndBootstrappingRttUs;
    }

    public long getEgressMtu() {
        return egressMtu;
    }

    public long getMaxEgressMtu() {
        return maxEgressMtu;
    }

    public long getIngressMtu() {
        return ingressMtu;
    }

    public long getEstimatedBandwidth() {
        return estimatedBandwidth;
    }

    public long getTcpLossEvents() {
        return tcpLossEvents;
    }

    public long getBlockedFramesReceived() {
        return blockedFramesReceived;
    }

    public long getBlockedFramesSent() {
        return blockedFramesSent;
    }

    public static QuicConnectStatsInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        QuicConnectStatsInfo info = new QuicConnectStatsInfo();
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
                        info.packetsLost = input.readInt64();
                        break;
                    case 3:
                        info.packetsReceived = input.readInt64();
                        break;
                    case 4:
                        info.packetsRetransmitted = input.readInt64();
                        break;
                    case 5:
                        info.totalLossDetectionResponseTime = input.readInt64();
                        break;
                    case 6:
                        info.slowstartCount = input.readInt64();
                        break;
                    case 7:
                        info.slowstartNumRtts = input.readInt64();
                        break;
                    case 8:
                        info.slowstartPacketsSent = input.readInt64();
                        break;
                    case 9:
                        info.slowstartPacketsLost = input.readInt64();
                        break;
                    case 10:
                        info.slowstartDuration = input.readInt64();
                        break;
                    case 11:
                        info.bbrNumCycles = input.readInt64();
                        break;
                    case 12:
                        info.ptoDelay = input.readInt64();
                        break;
                    case 13:
                        info.lossTimeoutCount = input.readInt64();
                        break;
                    case 14:
                        info.rtoCount = input.readInt64();
                        break;
                    case 15:
                        info.ptoCount = input.readInt64();
                        break;
                    case 16:
                        info.minRttUs = input.readInt64();
                        break;
                    case 17:
                        info.srttUs = input.readInt64();
                        break;
                    case 18:
                        info.cwndBootstrappingRttUs = input.readInt64();
                        break;
                    case 19:
                        info.egressMtu = input.readInt64();
                        break;
                    case 20:
                        info.maxEgressMtu = input.readInt64();
                        break;
                    case 21:
                        info.ingressMtu = input.readInt64();
                        break;
                    case 22:
                        info.estimatedBandwidth = input.readInt64();
                        break;
                    case 23:
                        info.tcpLossEvents = input.readInt64();
                        break;
                    case 24:
                        info.blockedFramesReceived = input.readInt64();
                        break;
                    case 25:
                        info.blockedFramesSent = input.readInt64();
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
