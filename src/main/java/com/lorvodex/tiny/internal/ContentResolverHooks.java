package com.lorvodex.tiny.internal;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lorvodex.robust.PatchProxy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ContentResolverHooks {
    @HookMethod(methodName = @EncodedString(data = {49, 11, 37, 12, 57}, key = {64, 126}), methodParams = {
            @EncodedString(data = {-22, -124, -17, -104, -28, -125, -17, -60, -27, -113, -1, -60, -34, -104, -30}, key = {-117, -22}),
            @EncodedString(data = {-7, -3, -56, -48, -44, -48, -116, -35, -61, -33, -59, -97, -15, -59, -48, -40, -52, -42, -103}, key = {-94, -79}),
            @EncodedString(data = {-104, -38, -124, -38, -36, -41, -109, -43, -107, -107, -95, -49, -128, -46, -100, -36}, key = {-14, -69}),
            @EncodedString(data = {-126, 105, -77, 68, -81, 68, -9, 73, -72, 75, -66, 11, -118, 81, -85, 76, -73, 66, -30}, key = {-39, 37}),
            @EncodedString(data = {96, -45, 124, -45, 36, -34, 107, -36, 109, -100, 89, -58, 120, -37, 100, -43}, key = {10, -78})
    }, addTiming = true)
    public static ReflectiveInvoker<Cursor> cursorQueryHook;

    @HookMethod(methodName = @EncodedString(data = {-90, 11, -95, 0, -76, 12, -96, 17, -74, 23, -112, 10, -67, 17, -74, 11, -89, 42, -79, 22, -74, 23, -91, 0, -95}, key = {-45, 101}),
            methodParams = @EncodedString(data = {26, 66, 31, 94, 20, 69, 31, 2, 31, 77, 15, 77, 25, 77, 8, 73, 85, 111, 20, 66, 15, 73, 21, 88, 52, 78, 8, 73, 9, 90, 30, 94}, key = {123, 44}),
            addTiming = true)
    public static ReflectiveInvoker<Void> registerHook;

    @HookMethod(methodName = @EncodedString(data = {76, -14, 88, -11, 68}, key = {61, -121}), methodParams = {
            @EncodedString(data = {-22, -115, -17, -111, -28, -118, -17, -51, -27, -122, -1, -51, -34, -111, -30}, key = {-117, -29}),
            @EncodedString(data = {54, -74, 7, -101, 27, -101, 67, -106, 12, -108, 10, -44, 62, -114, 31, -109, 3, -99, 86}, key = {109, -6}),
            @EncodedString(data = {-36, 98, -39, 126, -46, 101, -39, 34, -46, 127, -109, 78, -56, 98, -39, 96, -40}, key = {-67, 12}),
            @EncodedString(data = {-48, -89, -43, -69, -34, -96, -43, -25, -34, -70, -97, -118, -48, -89, -46, -84, -35, -91, -48, -67, -40, -90, -33, -102, -40, -82, -33, -88, -35}, key = {-79, -55})
    }, addTiming = true)
    public static ReflectiveInvoker<Cursor> cursorQueryShortHook;

    @HookMethod(methodName = @EncodedString(data = {5, -42, 16, -38, 4, -57, 18, -63, 52, -36, 25, -57, 18, -35, 3, -4, 21, -64, 18, -63, 1, -42, 5}, key = {119, -77}), methodParams = {
            @EncodedString(data = {91, -42, 94, -54, 85, -47, 94, -106, 84, -35, 78, -106, 111, -54, 83}, key = {58, -72}),
            @EncodedString(data = {-7, -47, -12, -46, -2, -33, -11}, key = {-101, -66}),
            @EncodedString(data = {117, -123, 112, -103, 123, -126, 112, -59, 112, -118, 96, -118, 118, -118, 103, -114, 58, -88, 123, -123, 96, -114, 122, -97, 91, -119, 103, -114, 102, -99, 113, -103}, key = {20, -21})
    }, addTiming = true)
    public static ReflectiveInvoker<Void> unregisterHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        byte[] data = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        for (int i = 0; i < 31; i++) {
            decoded[i] ^= 0x4c;
        }
        Class<ContentResolverHooks> c = ContentResolverHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }

    public static void registerContentObserver(Object thiz, Uri uri, boolean notifyForDescendents, ContentObserver observer) throws Throwable {
        if (PatchProxy.proxyVoid4Para(thiz, uri, new Boolean(notifyForDescendents), observer, null, ContentResolverHooks.class, 33261)) {
            return;
        }
        unregisterHook.invokeOrThrow(thiz, uri, notifyForDescendents, observer);
    }
}
