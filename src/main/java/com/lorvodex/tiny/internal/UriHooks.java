package com.lorvodex.tiny.internal;

import android.net.Uri;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class UriHooks {
    @HookMethod(methodName = @EncodedString(data = {-19, -128, -17, -110, -8}, key = {-99, -31}),
            methodParams = @EncodedString(data = {10, -20, 22, -20, 78, -31, 1, -29, 7, -93, 51, -7, 18, -28, 14, -22}, key = {96, -115}),
            addTiming = true)
    public static MethodHolder<Uri> uriHook;
    @HookMethod(methodName = @EncodedString(data = {-74, 13, -91, 56, -80, 28, -71}, key = {-47, 104}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<String> authorityHook;
    @HookMethod(methodName = @EncodedString(data = {109, 106, 126, 78, 127, 123, 98, 96, 120, 102, 126, 118}, key = {10, 15}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<String> pathHook;
    @HookMethod(methodName = @EncodedString(data = {19, 88, 0, 110, 23, 85, 17, 80, 17}, key = {116, 61}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<String> schemeHook;
    @HookMethod(methodName = @EncodedString(data = {98, -61, 113, -9, 112, -61, 119, -33, 85, -57, 119, -57, 104, -61, 113, -61, 119}, key = {5, -90}),
            methodParams = @EncodedString(data = {70, -114, 90, -114, 2, -125, 77, -127, 75, -63, 127, -101, 94, -122, 66, -120}, key = {44, -17}),
            addTiming = true)
    public static ReflectiveInvoker<String> hostHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        Class<UriHooks> c = UriHooks.class;
        byte[] data = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        decoded[14] ^= 0x18;
        decoded[2] ^= 0x18;
        decoded[12] ^= 0x28;
        int i = decoded[9] & 0xff;
        decoded[9] = (byte) (i >>> 6 | i << 2);
        decoded[8] -= 6;
        decoded[4] -= 24;
        int i1 = decoded[7] & 0xff;
        decoded[7] = (byte) (i1 >>> 6 | i1 << 2);
        int i2 = decoded[5] & 0xff;
        decoded[5] = (byte) (i2 >>> 4 | i2 << 4);
        decoded[3] -= 121;
        decoded[10] ^= 0xffffff87;
        decoded[13] ^= 0xffffff87;
        int i3 = decoded[11] & 0xff;
        decoded[11] = (byte) (i3 >>> 2 | i3 << 6);
        decoded[6] ^= 0xfffffffa;
        decoded[1] -= 40;
        decoded[0] -= 40;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }

    public static String getUri(Object receiver) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(receiver, null, UriHooks.class, 33354);
        return (String) (result.isSupported ? result.result : pathHook.invokeOrThrow(receiver));
    }

    public static String getAuthority(Object receiver) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(receiver, null, UriHooks.class, 33352);
            return (String) (result.isSupported ? result.result : authorityHook.invokeOrThrow(receiver));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
