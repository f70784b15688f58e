/*
 * Adapts one OkHttp interceptor step to Cronet. intercept takes the chain's call and refuses to
 * proceed if it was already canceled. It then asks the converter to build a Cronet request paired
 * with an OkHttp response, starts or cancels that request, and returns the response with its body
 * wrapped. The converted pair is published through an AtomicReference shared with whoever built
 * this interceptor, and finishCall reads it back from there, so the set must happen before
 * finishCall. Each method first consults PatchProxy and, when it reports the call as supported,
 * returns its result instead.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.google.common.base.Preconditions;
import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory.CronetCall;
import com.lorvodex.cronet_transport_for_okhttp.RequestResponseConverter.CronetRequestAndOkHttpResponse;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CronetCallServerInterceptor implements Interceptor {
    public final RequestResponseConverter converter;
    public final CronetCallFactory callFactory;
    /**
     * Shared holder that intercept overwrites with the latest converted request and response on
     * every call.
     */
    public final AtomicReference<CronetRequestAndOkHttpResponse> convertedResponse;

    public CronetCallServerInterceptor(RequestResponseConverter converter,
                                       CronetCallFactory callFactory,
                                       AtomicReference<CronetRequestAndOkHttpResponse> convertedResponse) {
        this.converter = converter;
        this.callFactory = callFactory;
        this.convertedResponse = convertedResponse;
    }

    /**
     * Rebuilds the response around a CronetResponseBody, so reading and closing the body drive the
     * call's eventListener. A null body fails the precondition with NullPointerException.
     */
    public static Response wrapBody(CronetCall call, Response response) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(call, response, null, CronetCallServerInterceptor.class, 30798);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        Preconditions.checkNotNull(response.body());
        return response.newBuilder()
                .body(new CronetResponseBody(response.body(), call, call.eventListener))
                .build();
    }

    @TryCatchReviewed
    public final void throwIfCanceled(CronetCall call) throws IOException {
        if (PatchProxy.proxyVoid1Para(call, this, CronetCallServerInterceptor.class, 30801)) {
            return;
        }
        if (call.canceled.get()) {
            throw new IOException("Canceled");
        }
    }

    /**
     * Starts the Cronet request, or cancels it if the call was canceled between the early check in
     * intercept and now. checkState throws IllegalStateException while the reference is still
     * empty.
     */
    public final void finishCall(CronetCallFactory.CronetCall call,
                                 AtomicReference<CronetRequestAndOkHttpResponse> convertedRequestAndResponse) {
        if (PatchProxy.proxyVoid2Para(call, convertedRequestAndResponse, this, CronetCallServerInterceptor.class, 30804)) {
            return;
        }
        CronetRequestAndOkHttpResponse cronetRequestAndOkHttpResponse = convertedRequestAndResponse.get();
        Preconditions.checkState(cronetRequestAndOkHttpResponse != null, "convertedRequestAndResponse must be set!");
        if (call.canceled.get()) {
            cronetRequestAndOkHttpResponse.getUrlRequest().cancel();
        } else {
            cronetRequestAndOkHttpResponse.getUrlRequest().start();
        }
    }

    @TryCatchReviewed
    @Override
    public Response intercept(Chain chain) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(chain, this, CronetCallServerInterceptor.class, 30794);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        // The cast assumes the chain came from CronetCallFactory; any other Call type throws
        // ClassCastException here.
        CronetCall call = (CronetCall) chain.call();
        throwIfCanceled(call);

        //创建cronet的request
        CronetRequestAndOkHttpResponse cronetRequestAndOkHttpResponse = this.converter.createCronetRequest(
                chain.request(),
                call,
                this.callFactory.readTimeoutMs,
                this.callFactory.writeTimeoutMs
        );
        this.convertedResponse.set(cronetRequestAndOkHttpResponse);
        finishCall(call, this.convertedResponse);
        return wrapBody(call, cronetRequestAndOkHttpResponse.getResponse());
    }
}
