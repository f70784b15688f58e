package com.lorvodex.tiny.internal;

import java.nio.charset.StandardCharsets;

public class VoidHolder {

    @EncodedField(value = @EncodedValue(data = {114, -111, 103, -99, 115, -128, 101, -122, 65, -105, 116, -99, 118, -99, 116, -115, 76, -99, 102, -111, 99, -115, 99, -104, 101, -73, 97, -104, 108, -106, 97, -105, 107, -121}, key = {0, -12}), fallback = @EncodedValue(data = {9, -98, 12, -126, 7, -103, 12, -34, 9, -128, 24, -34, 41, -128, 24, -100, 1, -109, 9, -124, 1, -97, 6, -44, 41, -109, 28, -103, 30, -103, 28, -119, 36, -103, 14, -107, 11, -119, 11, -100, 13, -77, 9, -100, 4, -110, 9, -109, 3, -125}, key = {104, -16}), lazy = true)
    public static CachedValue<Void> initVoid;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        for (int i = 0; i < 23; i++) {
            decoded[i] ^= 0x31;
        }
        ClassInitializer.loadClassByName(VoidHolder.class, new String(decoded, StandardCharsets.UTF_8));
    }

}
