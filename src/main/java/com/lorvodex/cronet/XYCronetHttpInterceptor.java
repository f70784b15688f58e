/*
 * Ends the interceptor chain without calling proceed. It sets up the chain's transmitter with the
 * request and the chain's timeouts, then blocks in readResponse and returns the Response that call
 * builds.
 */
package com.lorvodex.cronet;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

final class XYCronetHttpInterceptor implements Interceptor {
    public XYCronetHttpInterceptor() {
    }

    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        // The chain must be an XYCronetInterceptorChain; any other Chain fails here with
        // ClassCastException.
        XYCronetInterceptorChain realChain = (XYCronetInterceptorChain) chain;
        XYCronetTransmitter transmitter = realChain.transmitter();
        transmitter.setupRequest(request, realChain.connectTimeout, realChain.readTimeout, realChain.writeTimeout);
        Response response = transmitter.readResponse();
        return response;
    }
}
