package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.Tiny;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HttpRequester {

    public static final OkHttpClient client;

    static {
        try {
            new AtomicLong(1L);
            client = OkHttpClientHolder.okHttpClient.invoke(new OkHttpClient.Builder());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] sendRequest(boolean syncRequest, boolean sendNoData, String url, String type, byte[] data, Map<String, String> headers) throws IOException {
        try {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Boolean(syncRequest), new Boolean(sendNoData), url, type, data, headers},
                    null, HttpRequester.class, 38534);
            if (result.isSupported) {
                return (byte[]) result.result;
            }
            final byte[] returnBody;
            final Request okRequest;
            if(sendNoData) {
                okRequest = RequestHooks.buildRequest((Request.Builder) RequestHooks.methodBuilderHook.invoke(RequestHooks.headerBuilderHook.invoke(new Request.Builder(), url)));
            } else {
                okRequest = RequestHooks.buildRequest((Request.Builder) RequestHooks.bodyBuilderHook.invoke(RequestHooks.headerBuilderHook.invoke(new Request.Builder(), url),
                        RequestHooks2.requestBodyHook.invoke(MediaTypeHolder.mediaTypeCache.invoke(type), data == null ? new byte[]{} : data)));
            }
            final okhttp3.Request.Builder newBuilder = OkHttpProxies.requestBuilderProvider.invoke(okRequest);
            final Buffer buffer = new Buffer();
            final RequestBody body = OkHttpProxies.requestBodyProvider.invoke(okRequest);
            if (null != body && !RequestHooks2.enabledHook.invoke(body).booleanValue() && !RequestHooks2.connectedHook.invoke(body).booleanValue()) {
                RequestHooks2.sendHook.invoke(body, buffer);
            }

            //获取tinyHeader, 不为null的情况下优先于hostHeader
            final Map<String, String> tinyHeader = Tiny.sendRequest(OkHttpProxies.stringProvider.invoke(okRequest), PropertyHooks.nameHook.invoke(OkHttpProxies.httpUrlProvider.invoke(okRequest)), buffer.readByteArray());
            if (tinyHeader != null && !ObjectProxies.resolveBoolean(tinyHeader)) {
                Iterator<Map.Entry<String, String>> iterator = PatchAccessor.invokeIterator(ObjectProxies.resolveSet(tinyHeader));
                while (RobustFlags.getFlag(iterator)) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) RobustFlags.getObject(iterator);
                    RequestHooks.addHeader(newBuilder, (String) ObjectHooks.invokePrimary(entry), (String) ObjectHooks.invokeSecondary(entry));
                }
            }

            final Map<String, String> headers2 = Tiny.getHostProvider().getHeaders();
            if (null != headers2 && !ObjectProxies.resolveBoolean(headers2)) {
                Iterator<Map.Entry<String, String>> iterator = PatchAccessor.invokeIterator(ObjectProxies.resolveSet(headers2));
                while (RobustFlags.getFlag(iterator)) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) RobustFlags.getObject(iterator);
                    String key = (String) ObjectHooks.invokePrimary(entry);
                    //tinyHeader中已有的header优先
                    if (tinyHeader != null && ObjectProxies.flagProvider.invoke(tinyHeader, key).booleanValue()) {
                        continue;
                    }
                    RequestHooks.addHeader(newBuilder, key, (String) ObjectHooks.invokeSecondary(entry));
                }
            }

            if (null != headers && !ObjectProxies.resolveBoolean(headers)) {
                Iterator<Map.Entry<String, String>> iterator = PatchAccessor.invokeIterator(ObjectProxies.resolveSet(headers));
                while (RobustFlags.getFlag(iterator)) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) RobustFlags.getObject(iterator);
                    String key = (String) ObjectHooks.invokePrimary(entry);
                    //tinyHeader中已有的header优先
                    if (tinyHeader != null && ObjectProxies.flagProvider.invoke(tinyHeader, key).booleanValue()) {
                        continue;
                    }
                    RequestHooks.addHeader(newBuilder, key, (String) ObjectHooks.invokeSecondary(entry));
                }
            }
            final Request okRequest2 = RequestHooks.buildRequest(newBuilder);
            //非同步请求时，等待应用回到前台再发送
            if (!syncRequest) {
                while (!ActivityTracker.isForeground()) {
                    try {
                        ThreadProbe.delayMillis(300L);
                    } catch (Throwable ignored) {
                    }
                }
            }
            try {
                Call requestCall = CallHolder.call.invoke(client, okRequest2);
                final Response fromCall = ResponseHolder2.responseHolder.invoke(requestCall);
                try {
                    final int statusCode = OkHttpAccessor.intCache.invoke(fromCall).intValue();
                    if (statusCode < 200 || statusCode > 299) {
                        StringBuilder message = new StringBuilder();
                        byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
                        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
                        Codec codec = Codecs.codec;
                        byte[] prefix = codec.decode(bytes, bytes1);
                        prefix[5] ^= 0xffffffdc;
                        prefix[2] ^= 0xffffffb3;
                        int i = prefix[0] & 0xff;
                        prefix[0] = (byte) (i << 1 | i >>> 7);
                        prefix[4] -= 68;
                        int i1 = prefix[3] & 0xff;
                        prefix[3] = (byte) (i1 << 7 | i1 >>> 1);
                        prefix[1] -= 119;
                        Charset charset = StandardCharsets.UTF_8;
                        StringBuilder message2 = AppendHelper.appendInt(AppendHelper.appendString(message, new String(prefix, charset)), statusCode);
                        byte[] suffix = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                                "".getBytes(StandardCharsets.ISO_8859_1));
                        int i2 = suffix[6] & 0xff;
                        suffix[6] = (byte) (i2 >>> 2 | i2 << 6);
                        suffix[7] ^= 0xf;
                        suffix[5] += 107;
                        suffix[3] += 108;
                        suffix[1] ^= 0x6c;
                        int i3 = suffix[2] & 0xff;
                        suffix[2] = (byte) (i3 >>> 7 | i3 << 1);
                        suffix[4] ^= 0x6f;
                        suffix[0] ^= 0xffffff95;
                        Charset charset1 = StandardCharsets.UTF_8;
                        throw new IOException(ReflectCalls.toStr(AppendHelper.appendString(AppendHelper.appendString(message2, new String(suffix, charset1)), url)));
                    }
                    final ResponseBody body2 = OkHttpAccessor.responseBodyCache.invoke(fromCall);
                    if (body2 != null) {
                        returnBody = BytesHolder.bytesHolder.invoke(body2);
                    } else {
                        returnBody = new byte[]{};
                    }
                } catch (Throwable th) {
                    if (fromCall != null) {
                        try {
                            OkHttpAccessor.voidCache.invoke(fromCall);
                        } catch (Throwable th2) {
                            ErrorHandler2.handleError(th, th2);
                        }
                    }
                    throw th;
                }
                if (fromCall != null) {
                    OkHttpAccessor.voidCache.invoke(fromCall);
                }
                return returnBody;
            } catch (Throwable throwable) {
                throw new IOException(throwable);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    //不经声明地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
