/*
 * Holds one annotated static invoker returning an OkHttpClient, described by name with no
 * parameter signature. During class initialization it decodes a UTF-8 name and passes it, with
 * this class, to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

public class OkHttpClientHolder {

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {-109, 116},
                    encoded = {-15, 1, -6, 24, -9})
    )
    public static ReflectiveInvoker<OkHttpClient> okHttpClient;

    static {
        byte[] encoded = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // XORs the first 28 bytes with 0x51, which needs a decoded array of at least 28 bytes.
        for (int i = 0; i < 28; i++) {
            decoded[i] ^= 0x51;
        }
        Class<OkHttpClientHolder> currentClass = OkHttpClientHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }
}
