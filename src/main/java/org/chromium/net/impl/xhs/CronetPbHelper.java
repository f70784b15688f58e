/*
 * Three static methods decode byte arrays into MetricsInfo, QuicConnectStatsInfo or
 * TcpConnectStatsInfo through each type's static parseFrom. All three follow one shape: a null
 * array, a zero-length array and any exception thrown while parsing each yield null instead of an
 * error. Callers must null-check every result.
 */
package org.chromium.net.impl.xhs;

import androidx.annotation.Nullable;

import org.chromium.net.MetricsInfo;
import org.chromium.net.QuicConnectStatsInfo;
import org.chromium.net.TcpConnectStatsInfo;

public class CronetPbHelper {
    // Parses serialized MetricsInfo; null for empty or unparsable input.
    @Nullable
    public static MetricsInfo a(byte[] bytes) {
        if (bytes != null) {
            try {
                // The length test cannot throw; a zero-length array skips parsing and reaches the
                // final return null.
                if (bytes.length != 0) {
                    return MetricsInfo.parseFrom(bytes);
                }
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    // Parses serialized QuicConnectStatsInfo; null for empty or unparsable input.
    @Nullable
    public static QuicConnectStatsInfo b(byte[] bytes) {
        if (bytes != null) {
            try {
                if (bytes.length != 0) {
                    // Same null, empty and failure handling as the MetricsInfo parser above.
                    return QuicConnectStatsInfo.parseFrom(bytes);
                }
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    // Parses serialized TcpConnectStatsInfo; null for empty or unparsable input.
    @Nullable
    public static TcpConnectStatsInfo c(byte[] bytes) {
        if (bytes != null) {
            try {
                if (bytes.length != 0) {
                    // Same null, empty and failure handling as the other two parsers.
                    return TcpConnectStatsInfo.parseFrom(bytes);
                }
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }
}
