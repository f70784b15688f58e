/*
 * Builder setters store each value and return the builder for chaining, and build copies all eight
 * values into the final fields of a new TnetConfig. A value never set stays 0 or false.
 */
package com.tencent.tquic.impl;

/*
 * Stand-in of the Tencent QUIC transport (tquic) under the COS storage SDK, a native library
 * no registry serves: its library never loads (isSoLoaded is false), so uploads take TCP.
 */
public class TnetConfig {
    final int quicVersion;
    final int congestionType;
    final boolean congestionOptimization;
    final boolean sessionReuse;
    final boolean forceZeroRtt;
    final int connectTimeoutMillis;
    final int totalTimeoutMillis;
    final int idleTimeoutMillis;

    private TnetConfig(Builder builder) {
        quicVersion = builder.quicVersion;
        congestionType = builder.congestionType;
        congestionOptimization = builder.congestionOptimization;
        sessionReuse = builder.sessionReuse;
        forceZeroRtt = builder.forceZeroRtt;
        connectTimeoutMillis = builder.connectTimeoutMillis;
        totalTimeoutMillis = builder.totalTimeoutMillis;
        idleTimeoutMillis = builder.idleTimeoutMillis;
    }

    public static class Builder {
        private int quicVersion;
        private int congestionType;
        private boolean congestionOptimization;
        private boolean sessionReuse;
        private boolean forceZeroRtt;
        private int connectTimeoutMillis;
        private int totalTimeoutMillis;
        private int idleTimeoutMillis;

        public Builder setQuicVersion(int quicVersion) {
            this.quicVersion = quicVersion;
            return this;
        }

        public Builder setCongestionType(int congestionType) {
            this.congestionType = congestionType;
            return this;
        }

        public Builder enableCongetionOptimization(boolean enable) {
            this.congestionOptimization = enable;
            return this;
        }

        public Builder setUseSessionReuse(boolean sessionReuse) {
            this.sessionReuse = sessionReuse;
            return this;
        }

        public Builder setForceZeroRTT(boolean forceZeroRtt) {
            this.forceZeroRtt = forceZeroRtt;
            return this;
        }

        public Builder setConnectTimeoutMillis(int millis) {
            this.connectTimeoutMillis = millis;
            return this;
        }

        public Builder setTotalTimeoutMillis(int millis) {
            this.totalTimeoutMillis = millis;
            return this;
        }

        public Builder setIdleTimeoutMillis(int millis) {
            this.idleTimeoutMillis = millis;
            return this;
        }

        public TnetConfig build() {
            return new TnetConfig(this);
        }
    }
}
