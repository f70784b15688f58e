/*
 * Holds one annotated static invoker for a member with no return value, described by name alone.
 * During class initialization it decodes a UTF-8 name and passes it, with this class, to
 * ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class VoidFieldHolder {
    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {105, -27},
                    encoded = {10, -119, 6, -106, 12})
    )
    public static ReflectiveInvoker<Void> voidInvoker;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // XORs the first 23 bytes with 0x71, which needs a decoded array of at least 23 bytes.
        for (int i = 0; i < 23; i++) {
            decoded[i] ^= 0x71;
        }
        Class<VoidFieldHolder> currentClass = VoidFieldHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }

}
