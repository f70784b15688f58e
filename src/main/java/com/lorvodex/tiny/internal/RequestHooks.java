package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

public class RequestHooks {
    @HookTarget(name = @EncodedString(data = {47, -55, 54}, key = {90, -69}), parameterTypes = @EncodedString(data = {98, -90, 126, -90, 38, -85, 105, -87, 111, -23, 91, -77,
            122, -82, 102, -96}, key = {8, -57}), enabled = true)
    public static CachedValue<Request.Builder> urlBuilderHook;
    @HookTarget(name = @EncodedString(data = {-111, -15, -104, -16, -100, -26}, key = {-7, -108}), parameterTypes = {@EncodedString(data = {2, 24, 30, 24, 70, 21, 9, 23, 15,
            87, 59, 13, 26, 16, 6, 30}, key = {104, 121}),
            @EncodedString(data = {47, 109, 51, 109, 107, 96, 36, 98, 34, 34, 22, 120, 55, 101, 43, 107}, key = {69, 12})}, enabled = true)
    public static CachedValue<Request.Builder> headerBuilderHook;
    @HookTarget(name = @EncodedString(data = {25, -90, 18, -65, 31}, key = {123, -45}), parameterTypes = {}, enabled = true)
    public static CachedValue<Request> requestHook;
    @HookTarget(name = @EncodedString(data = {-10, -41, -11, -52}, key = {-122, -72}), parameterTypes = @EncodedString(data = {127, 79, 120, 80, 100, 84, 35, 10, 66, 65, 97,
            81, 117, 87, 100, 102, 127, 64, 105}, key = {16, 36}), enabled = true)
    public static CachedValue<Request.Builder> bodyBuilderHook;
    @HookTarget(name = @EncodedString(data = {75, 119, 88}, key = {44, 18}), parameterTypes = {}, enabled = true)
    public static CachedValue<Request.Builder> methodBuilderHook;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Decode the embedded descriptor, then unmask it before binding the hook fields.
        byte[] decoded = ByteMixer.decoder.decode(encoded, key);
        for (int i = 0; i < 23; i++) {
            decoded[i] ^= 0x32;
        }
        Class<RequestHooks> c = RequestHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        ClassInitializer.loadClassByName(c, new String(decoded, charset));
    }

    public static Request.Builder addHeader(Object target, String name, String value) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy3Para(target, name, value, null, RequestHooks.class, 35449);
        return (Request.Builder) (result.isSupported ? result.result : headerBuilderHook.invokeOrThrow(target, name, value));
    }

    public static Request buildRequest(Object target) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(target, null, RequestHooks.class, 35451);
        return (Request) (result.isSupported ? result.result : requestHook.invokeOrThrow(target));
    }
}
