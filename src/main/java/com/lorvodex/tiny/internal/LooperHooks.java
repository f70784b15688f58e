package com.lorvodex.tiny.internal;

import android.os.Looper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LooperHooks {
    @HookMethod(methodName = @EncodedString(data = {64, 57, 83, 16, 72, 51, 87, 57, 85}, key = {39, 92}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<Looper> looperHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        byte[] data = "igl{g`l'gz&Aiglem{\\azlim".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        for (int i = 0; i < 24; i++) {
            decoded[i] ^= 0x5b;
        }
        Class<LooperHooks> c = LooperHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
