/*
 * Holds one annotated static MethodHolder for an Integer-valued member whose annotation lists two
 * parameter signatures. During class initialization it decodes a byte sequence into a UTF-8 name
 * and passes it, with this class, to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class IntegerFieldHolder {

    @FieldInfo(
            isStatic = true,
            signature = {
                    @EncodedInfo(
                            key = {-80, -50},
                            encoded = {-47, -96, -44, -68, -33, -89, -44, -32, -45, -95, -34, -70, -43, -96, -60, -32, -13, -95, -34, -70, -43, -96, -60, -100, -43, -67, -33, -94, -58, -85, -62}),
                    @EncodedInfo(
                            key = {-126, 113},
                            encoded = {-24, 16, -12, 16, -84, 29, -29, 31, -27, 95, -47, 5, -16, 24, -20, 22})},

            name = @EncodedInfo(
                    key = {27, -70},
                    encoded = {124, -33, 111, -13, 117, -50})
    )
    public static MethodHolder<Integer> integerHolder;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // XORs the first 32 bytes with 0x3b. The decoded array must hold at least 32 bytes, or
        // class initialization fails with an ExceptionInInitializerError.
        for (int i = 0; i < 32; i++) {
            decoded[i] ^= 0x3b;
        }
        Class<IntegerFieldHolder> currentClass = IntegerFieldHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }

}
