/*
 * Holds two annotated static invokers for Long-valued members, one described by name alone and one
 * by name and a signature. During class initialization it decodes a byte sequence into a UTF-8
 * name and passes it, with this class, to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LongFieldHolder {

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {-76, -117},
                    encoded = {-45, -18, -64, -54, -38, -17, -3, -27, -41, -7, -47, -26, -47, -27, -64})
    )
    public static ReflectiveInvoker<Long> firstLongInvoker;

    @FieldInfo(
            isStatic = true,
            name = @EncodedInfo(
                    key = {68, 65},
                    encoded = {37, 37, 32, 0, 42, 37, 3, 36, 48}),

            signature = @EncodedInfo(
                    key = {-73, -13},
                    encoded = {-37, -100, -39, -108})
    )
    public static ReflectiveInvoker<Long> secondLongInvoker;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // XORs the first 38 bytes with 0x4b. The decoded array must hold at least 38 bytes, or
        // class initialization fails with an ExceptionInInitializerError.
        for (int i = 0; i < 38; i++) {
            decoded[i] ^= 0x4b;
        }
        Class<LongFieldHolder> currentClass = LongFieldHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }
}
