/*
 * Binds the single annotated timestampHook field at class-load time: it XORs ByteCodec output,
 * builds a UTF-8 string and passes it with the class to HookBinder.bind.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LongHookHolder {
    @HookClass(name = @EncodedField(data = {-66, 48, -121, 54, -90, 51, -93, 44},
            key = {-54, 95}),
            params = @EncodedField(data = {68, 104, 70, 96},
                    key = {40, 7}),
            enabled = true)
    public static CachedValue<Long> timestampHook;

    static {
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteCodec.DEFAULT.decode(bytes, bytes1);
        // Only the first 29 bytes are XORed with 0x3d, so bs must hold at least 29; for example,
        // 0x10 becomes 0x2d.
        for (int i = 0; i < 29; i++) {
            bs[i] ^= 0x3d;
        }
        Class<LongHookHolder> clazz = LongHookHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(clazz, new String(bs, charset));
    }
}
