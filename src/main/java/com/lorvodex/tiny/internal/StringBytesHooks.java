package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringBytesHooks {
    @HookMethod(methodName = @EncodedString(data = {42, -114, 29, -119, 63, -109, 45, -78, 42, -109, 55, -113, 57}, key = {94, -31}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<String> stringHook;
    @HookMethod(methodName = @EncodedString(data = {-81, 13, -103, 27, -81, 7, -102, 16, -87, 3, -94}, key = {-37, 98}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<byte[]> bytesHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        for (int i = 0; i < 28; i++) {
            decoded[i] ^= 0x2b;
        }
        Class<StringBytesHooks> c = StringBytesHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
