/*
 * Stands in for an OkHttp Response.Builder by forwarding each setter and build call to the builder
 * held in delegate. Every override first asks PatchProxy whether a replacement result applies and
 * returns that result when isSupported is true. Otherwise it calls the same method on delegate.
 * delegate must be set before any call, because each override dereferences it.
 */
package com.lorvodex.smarttracking.instrumentation.okhttp3;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.logging.AgentLog;
import com.lorvodex.smarttracking.logging.AgentLogManager;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Response.Builder that forwards every call to a wrapped okhttp3.Response.Builder.
 */
public class ResponseBuilderExtension extends Response.Builder {

    /**
     * Taken from AgentLogManager once, when the class loads.
     */
    public static final AgentLog log = AgentLogManager.getLog();

    /**
     * Target of all forwarded calls. If it is null, every non-intercepted call throws
     * NullPointerException.
     */
    public Response.Builder delegate;

    /**
     * Returns delegate's builder rather than this wrapper. Calls chained onto the result therefore
     * go to delegate directly and skip PatchProxy.
     */
    @Override
    public Response.Builder addHeader(String name, String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(name, value, this, ResponseBuilderExtension.class, 52347);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.addHeader(name, value);
    }

    @Override
    public Response.Builder body(ResponseBody body) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(body, this, ResponseBuilderExtension.class, 52353);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.body(body);
    }

    /**
     * Any validation failure raised by delegate.build propagates to the caller as is.
     */
    @Override
    public Response build() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, ResponseBuilderExtension.class, 52358);
        if (patchProxyResult.isSupported) {
            return (Response) patchProxyResult.result;
        }
    return delegate.build();
    }

    /**
     * Passes the cached response reference through unchanged; networkResponse and priorResponse
     * below behave the same way.
     */
    @Override
    public Response.Builder cacheResponse(Response cacheResponse) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(cacheResponse, this, ResponseBuilderExtension.class, 52356);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public Response.Builder code(int code) {
        // The int is boxed into an Integer so it can be handed to PatchProxy with the other object
        // arguments. When no replacement applies, the original int still goes to delegate.
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(new Integer(code), this, ResponseBuilderExtension.class, 52340);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.code(code);
    }

    @Override
    public Response.Builder handshake(Handshake handshake) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(handshake, this, ResponseBuilderExtension.class, 52344);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.handshake(handshake);
    }

    @Override
    public Response.Builder header(String name, String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(name, value, this, ResponseBuilderExtension.class, 52345);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.header(name, value);
    }

    @Override
    public Response.Builder headers(Headers headers) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(headers, this, ResponseBuilderExtension.class, 52352);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.headers(headers);
    }

    @Override
    public Response.Builder message(String message) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(message, this, ResponseBuilderExtension.class, 52342);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.message(message);
    }

    @Override
    public Response.Builder networkResponse(Response networkResponse) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(networkResponse, this, ResponseBuilderExtension.class, 52355);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.networkResponse(networkResponse);
    }

    @Override
    public Response.Builder priorResponse(Response priorResponse) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(priorResponse, this, ResponseBuilderExtension.class, 52357);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.priorResponse(priorResponse);
    }

    @Override
    public Response.Builder protocol(Protocol protocol) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(protocol, this, ResponseBuilderExtension.class, 52339);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.protocol(protocol);
    }

    /**
     * The request is stored only in delegate, so only delegate.build sees it.
     */
    @Override
    public Response.Builder request(Request request) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(request, this, ResponseBuilderExtension.class, 52337);
        if (patchProxyResult.isSupported) {
            return (Response.Builder) patchProxyResult.result;
        }
    return delegate.request(request);
    }
}
