/*
 * Turns an OkHttp Request into a Cronet UrlRequest, paired with a deferred way to get the matching
 * OkHttp Response. createCronetRequest creates an OkHttpBridgeRequestCallback and copies the
 * method, headers, priority and body into a Cronet builder. It then hands the request and that
 * same callback to createResponseSupplier, whose supplier later asks the ResponseConverter to
 * build a Response from them. CronetRequestAndOkHttpResponse returns both pieces together; this
 * code builds the UrlRequest but does not start it.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.google.common.util.concurrent.MoreExecutors;
import com.lorvodex.cronet_transport_for_okhttp.helper.CronetDoubleRoutesHelper;
import com.lorvodex.cronet_transport_for_okhttp.tags.CronetOkhttpTag;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UrlRequest;

public class RequestResponseConverter {
    /**
     * engine creates the request builders, and executor runs the upload data provider; the
     * remaining fields are passed in unchanged by the builder.
     */
    public final CronetEngine engine;
    public final Executor executor;
    public final RequestBodyConverter requestBodyConverter;
    public final ResponseConverter responseConverter;
    public final RedirectStrategy redirectStrategy;

    public RequestResponseConverter(
            CronetEngine engine,
            Executor executor,
            RequestBodyConverter requestBodyConverter,
            ResponseConverter responseConverter,
            RedirectStrategy redirectStrategy)
    {
        this.engine = engine;
        this.executor = executor;
        this.requestBodyConverter = requestBodyConverter;
        this.responseConverter = responseConverter;
        this.redirectStrategy = redirectStrategy;
    }

    /**
     * maxCapacity goes to the callback and uploadBlockSize to the body converter; the callback
     * created here is the one the returned supplier reads from.
     */
    public CronetRequestAndOkHttpResponse createCronetRequest(Request request, Call call, int maxCapacity, int uploadBlockSize) throws IOException {
        // If PatchProxy reports a supported result, that value is returned and the rest of the
        // method is skipped.
        PatchProxyResult result = PatchProxy.proxy4Para(request, call, new Integer(maxCapacity), new Integer(uploadBlockSize), this,
                RequestResponseConverter.class, 31576);
        if (result.isSupported) {
            return (CronetRequestAndOkHttpResponse) result.result;
        }
        XHSEventStateListener xhsEventStateListener = request.tag(XHSEventStateListener.class);
        OkHttpBridgeRequestCallback cronetCallback = new OkHttpBridgeRequestCallback(maxCapacity, redirectStrategy, request.url(), xhsEventStateListener);
        UrlRequest.Builder cronetRequestBuilder;
        // When CronetUtils supplies no executor, callbacks run inline; allowDirectExecutor is
        // required because Cronet otherwise refuses a direct executor.
        ExecutorService executorService = CronetUtils.getExecutor();
        if(executorService != null){
            cronetRequestBuilder = engine.newUrlRequestBuilder(request.url().toString(), cronetCallback, executorService);
        }else{
            cronetRequestBuilder = engine.newUrlRequestBuilder(request.url().toString(), cronetCallback, MoreExecutors.directExecutor())
                    .allowDirectExecutor();
        }
        // The cast assumes the engine hands out experimental builders; the annotations make the
        // OkHttp request and call visible in Cronet's request-finished info.
        ExperimentalUrlRequest.Builder experimentalRequestBuilder = (ExperimentalUrlRequest.Builder) cronetRequestBuilder;
        experimentalRequestBuilder.addRequestAnnotation(request);
        experimentalRequestBuilder.addRequestAnnotation(call);
        cronetRequestBuilder.setHttpMethod(request.method());
        // Header names are compared case-sensitively. A network-handle value other than "cell" or
        // "wifi" is dropped and binds no network.
        for (int i = 0; i < request.headers().size(); i++) {
            // The network handle header selects the route and is not sent to the server
            if ("X-XHS-Network-Handle".equals(request.headers().name(i))) {
                String network = request.headers().value(i);
                if ("cell".equals(network)) {
                    ((ExperimentalUrlRequest.Builder) cronetRequestBuilder).bindToNetwork(CronetDoubleRoutesHelper.getActiveRoute1Handle());
                } else if ("wifi".equals(network)) {
                    ((ExperimentalUrlRequest.Builder) cronetRequestBuilder).bindToNetwork(CronetDoubleRoutesHelper.getActiveRoute2Handle());
                }
            } else {
                cronetRequestBuilder.addHeader(request.headers().name(i), request.headers().value(i));
            }
        }
        // Priority is set only when the request carries a CronetOkhttpTag.
        if (request.tag(CronetOkhttpTag.class) != null) {
            cronetRequestBuilder.setPriority(request.tag(CronetOkhttpTag.class).getPriority());
        }
        RequestBody body = request.body();
        if (body != null) {
            // A contentLength of -1 means unknown, so no Content-Length is added then; a header
            // already set by the caller is never overridden.
            if (request.header("Content-Length") == null && body.contentLength() != -1) {
                cronetRequestBuilder.addHeader("Content-Length", String.valueOf(body.contentLength()));
            }
            if (request.header("Content-Type") == null && body.contentType() != null) {
                cronetRequestBuilder.addHeader("Content-Type", body.contentType().toString());
            }
            // A body of length 0 gets no upload provider and sends headers only. For 2,000,000
            // bytes (over 1,048,576), the warning is logged but the upload still proceeds.
            long contentLength = body.contentLength();
            if (contentLength != 0) {
                // Warn about bodies of unknown length or larger than 1 MiB
                if (contentLength == -1 || contentLength > 1024 * 1024) {
                    XHSLog.warnAppLog("RequestResponseConverter", "body is streaming or to large: domain: " + request.url().host() + " path: " + request.url().encodedPath() + " size: " + contentLength);
                }
                // Cronet rejects uploads without a Content-Type, so octet-stream is the fallback
                // when neither the header nor the body supplies one.
                if (request.header("Content-Type") == null && body.contentType() == null) {
                    cronetRequestBuilder.addHeader("Content-Type", "application/octet-stream");
                }
                // The provider's callbacks run on this converter's executor, separate from the
                // executor that runs the request callbacks.
                cronetRequestBuilder.setUploadDataProvider(requestBodyConverter.convertRequestBody(body, uploadBlockSize), executor);
            }
        }
        // Without a listener, event-state reporting is disabled for this request
        if (xhsEventStateListener == null) {
            cronetRequestBuilder.addHeader("X-XHS-Ext-DisableEventState", "1");
        }
        return new CronetRequestAndOkHttpResponse(
                cronetRequestBuilder.build(),
                createResponseSupplier(request, cronetCallback));
    }

    /**
     * Holds the built request and the supplier that produces its Response.
     */
    public static class CronetRequestAndOkHttpResponse {
        public final UrlRequest urlRequest;
        public final ResponseSupplier responseSupplier;

        public CronetRequestAndOkHttpResponse(UrlRequest urlRequest, ResponseSupplier responseSupplier) {
            this.urlRequest = urlRequest;
            this.responseSupplier = responseSupplier;
        }

        public UrlRequest getUrlRequest() {
            return urlRequest;
        }

        /**
         * Delegates to the supplier, after the same PatchProxy check.
         */
        public Response getResponse() throws IOException {
            PatchProxyResult result = PatchProxy.proxy0Para(this, CronetRequestAndOkHttpResponse.class, 31516);
            if (result.isSupported) {
                return (Response) result.result;
            }
            return responseSupplier.supply();
        }
    }

    public interface ResponseSupplier {
        Response supply() throws IOException;
    }

    /**
     * Nothing is converted here; toResponse runs only when supply is called, and it reads from the
     * callback passed in.
     */
    public final ResponseSupplier createResponseSupplier(Request request, OkHttpBridgeRequestCallback cronetCallback) {
        PatchProxyResult result = PatchProxy.proxy2Para(request, cronetCallback, this, RequestResponseConverter.class, 31580);
        if (result.isSupported) {
            return (ResponseSupplier) result.result;
        }
        return new ResponseSupplier() {
            @Override
            public Response supply() throws IOException {
                PatchProxyResult supplyResult = PatchProxy.proxy0Para(this, getClass(), 31504);
                if (supplyResult.isSupported) {
                    return (Response) supplyResult.result;
                }
                return RequestResponseConverter.getResponseConverter(RequestResponseConverter.this).toResponse(request, cronetCallback);
            }
        };
    }

    /**
     * Static accessor that the anonymous supplier uses to reach the outer instance's converter.
     */
    public static ResponseConverter getResponseConverter(RequestResponseConverter requestResponseConverter) {
        return requestResponseConverter.responseConverter;
    }
}
