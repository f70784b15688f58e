package com.lorvodex.cronet_transport_for_okhttp;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.chromium.net.CronetEngine;

/**
 * Stand-in for the Cronet transport call factory in the form XYOkHttpClient and the skynet interceptors call it
 * (the tree's CronetCallFactory.java is another version, built on the maker's Cronet and OkHttp forks, which no
 * registry serves). Cronet's native engine does not run here, so no factory is built: build() refuses and the
 * clients keep sending through OkHttp.
 */
public class CronetCallFactory implements Call.Factory {

    private CronetCallFactory() {
    }

    public static Builder newBuilder(CronetEngine cronetEngine) {
        return new Builder();
    }

    @Override
    public Call newCall(Request request) {
        throw new IllegalStateException("no Cronet transport");
    }

    /** A call sent through Cronet; none exists here. */
    public abstract static class CronetCall implements Call {
        @Override
        public abstract Call clone();
    }

    public static class Builder {
        public Builder setOkHttpClient(OkHttpClient client) {
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            return this;
        }

        public Builder setCallTimeoutMillis(int millis) {
            return this;
        }

        public Builder setReadTimeoutMillis(int millis) {
            return this;
        }

        public Builder setWriteTimeoutMillis(int millis) {
            return this;
        }

        public Builder setUploadExecutorSize(int size) {
            return this;
        }

        public CronetCallFactory build() {
            throw new IllegalStateException("no Cronet transport");
        }
    }
}
