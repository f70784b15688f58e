package com.lorvodex.tiny.internal;

import android.view.LayoutInflater;
import android.view.View;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ViewHooks {
    @HookMethod(methodName = @EncodedString(data = {-85, 79, -92, 77, -93, 85, -89}, key = {-62, 33}), methodParams = {
            @EncodedString(data = {118, -115, 107}, key = {31, -29}),
            @EncodedString(data = {107, 108, 110, 112, 101, 107, 110, 44, 124, 107, 111, 117, 36, 84, 99, 103, 125, 69, 120, 109, 127, 114}, key = {10, 2})
    }, addTiming = true)
    public static ReflectiveInvoker<View> viewHook;

    @HookMethod(methodName = @EncodedString(data = {-107, -109, -100, -116}, key = {-13, -31}),
            methodParams = @EncodedString(data = {-26, -58, -29, -38, -24, -63, -29, -122, -28, -57, -23, -36, -30, -58, -13, -122, -60, -57, -23, -36, -30, -48, -13}, key = {-121, -88}),
            addTiming = true)
    public static MethodHolder<LayoutInflater> layoutInflaterHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        byte[] data = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        for (int i = 0; i < 27; i++) {
            decoded[i] ^= 0x6d;
        }
        Class<ViewHooks> c = ViewHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
