/*
 * Holds the settings built by Builder, and only isHttps can be read back from them.
 */
package com.tencent.cos.xml;

import android.net.Uri;

import com.tencent.qcloud.core.task.RetryStrategy;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public class CosXmlServiceConfig {
    private final boolean https;
    private final String endpointSuffix;
    private final String host;
    private final int connectionTimeout;
    private final int socketTimeout;
    private final boolean quic;

    private CosXmlServiceConfig(Builder builder) {
        https = builder.https;
        endpointSuffix = builder.endpointSuffix;
        host = builder.host == null ? null : builder.host.toString();
        connectionTimeout = builder.connectionTimeout;
        socketTimeout = builder.socketTimeout;
        quic = builder.quic;
    }

    public boolean isHttps() {
        return https;
    }

    public static class Builder {
        private boolean https = true;
        private String endpointSuffix;
        private Uri host;
        private RetryStrategy retryStrategy;
        private int connectionTimeout = 15000;
        private int socketTimeout = 30000;
        private boolean quic;

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setEndpointSuffix(String endpointSuffix) {
            this.endpointSuffix = endpointSuffix;
            return this;
        }

        public Builder setHost(Uri host) {
            this.host = host;
            return this;
        }

        /**
         * The retry strategy stays on the builder and never reaches the built config, unlike the
         * SDK, which uses it for its requests.
         */
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public Builder enableQuic(boolean quic) {
            this.quic = quic;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
