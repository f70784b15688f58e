/*
 * Stands in for an OkHttp Request.Builder by holding another builder in delegate and passing each
 * setter and build call on to it. Most overrides first ask PatchProxy whether a replacement result
 * applies. When isSupported is true that result is returned; otherwise the call goes to delegate.
 * Nothing here creates delegate, so it must be assigned before the first call.
 */
package com.lorvodex.smarttracking.instrumentation.okhttp3;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.logging.AgentLog;
import com.lorvodex.smarttracking.logging.AgentLogManager;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Request.Builder that forwards every call to a wrapped okhttp3.Request.Builder.
 */
public class RequestBuilderExtension extends Request.Builder {

    /**
     * Fetched once, when the class loads, so it is whatever AgentLogManager.getLog returned at
     * that moment.
     */
    public static final AgentLog log = AgentLogManager.getLog();

    /**
     * Receives every forwarded call. A null value makes each forwarding line throw
     * NullPointerException.
     */
    public Request.Builder delegate;

    /**
     * Returns delegate's own builder, not this wrapper, because OkHttp builder methods return
     * themselves. In a chain such as wrapper.url(u).addHeader(n, v), only the first call passes
     * through this class.
     */
    @Override
    public Request.Builder addHeader(String name, String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(name, value, this, RequestBuilderExtension.class, 52302);
        // A supported result replaces the normal behaviour entirely, and delegate is not touched
        // for this call.
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.addHeader(name, value);
    }

    /**
     * Builds only from delegate's accumulated state. The inherited Request.Builder state of this
     * object stays untouched because every setter here forwards instead of storing.
     */
    @Override
    public Request build() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, RequestBuilderExtension.class, 52316);
        if (patchProxyResult.isSupported) {
            return (Request) patchProxyResult.result;
        }
    return delegate.build();
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(cacheControl, this, RequestBuilderExtension.class, 52306);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder get() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, RequestBuilderExtension.class, 52307);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.get();
    }

    @Override
    public Request.Builder head() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, RequestBuilderExtension.class, 52308);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.head();
    }

    @Override
    public Request.Builder header(String name, String value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(name, value, this, RequestBuilderExtension.class, 52301);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.header(name, value);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(headers, this, RequestBuilderExtension.class, 52305);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.headers(headers);
    }

    /**
     * Any check on the method and body pairing happens inside delegate, and any exception it
     * throws reaches the caller unchanged.
     */
    @Override
    public Request.Builder method(String method, RequestBody body) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(method, body, this, RequestBuilderExtension.class, 52313);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.method(method, body);
    }

    @Override
    public Request.Builder post(RequestBody body) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(body, this, RequestBuilderExtension.class, 52309);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.post(body);
    }

    @Override
    public Request.Builder put(RequestBody body) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(body, this, RequestBuilderExtension.class, 52311);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.put(body);
    }

    @Override
    public Request.Builder removeHeader(String name) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(name, this, RequestBuilderExtension.class, 52303);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.removeHeader(name);
    }

    /**
     * Single-argument tag goes through PatchProxy first, unlike the typed tag overload further
     * down.
     */
    @Override
    public Request.Builder tag(Object tag) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(tag, this, RequestBuilderExtension.class, 52315);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.tag(tag);
    }

    @Override
    public Request.Builder url(String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(url, this, RequestBuilderExtension.class, 52299);
        if (patchProxyResult.isSupported) {
            return (Request.Builder) patchProxyResult.result;
        }
    return delegate.url(url);
    }

    /**
     * This override and the ones after it forward straight to delegate without consulting
     * PatchProxy, so no replacement result can intercept them.
     */
    @Override
    public Request.Builder url(HttpUrl url) {
    return delegate.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
    return delegate.url(url);
    }

    @Override
    public Request.Builder delete() {
    return delegate.delete();
    }

    @Override
    public Request.Builder delete(RequestBody body) {
    return delegate.delete(body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
    return delegate.patch(body);
    }

    /**
     * Passes type and tag together to delegate unchanged.
     */
    @Override
    public <T> Request.Builder tag(Class<? super T> type, T tag) {
    return delegate.tag(type, tag);
    }
}
