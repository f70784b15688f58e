/*
 * Delegates length, type and source to a wrapped body unchanged and adds one hook: close closes
 * the original body and then calls onBodyClosed. Every override is final, so a subclass only
 * supplies onBodyClosed. The source handed out is the original one, so reads never pass through
 * this class.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.jetbrains.annotations.Nullable;

public abstract class CronetTransportResponseBody extends ResponseBody {

    public final ResponseBody originalBody;

    public CronetTransportResponseBody(ResponseBody originalBody) {
        this.originalBody = originalBody;
    }

    /**
     * Called after originalBody.close() returns; if that close throws, the hook is not reached.
     */
    public abstract void onBodyClosed();

    @Override
    public final long contentLength() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetTransportResponseBody.class, 30970);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        return originalBody.contentLength();
    }

    @Nullable
    @Override
    public final MediaType contentType() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetTransportResponseBody.class, 30969);
        if (proxyResult.isSupported) {
            return (MediaType) proxyResult.result;
        }
        return originalBody.contentType();
    }

    @Override
    public final BufferedSource source() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetTransportResponseBody.class, 30973);
        if (proxyResult.isSupported) {
            return (BufferedSource) proxyResult.result;
        }
        // No wrapper or caching here: each call returns whatever originalBody.source() returns.
        return originalBody.source();
    }

    @Override
    public final void close() {
        if (PatchProxy.proxyVoid0Para(this, CronetTransportResponseBody.class, 30974)) {
            return;
        }
        originalBody.close();
        onBodyClosed();
    }

}
