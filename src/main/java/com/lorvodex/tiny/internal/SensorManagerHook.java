package com.lorvodex.tiny.internal;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class SensorManagerHook {

    @EncodedField(value = @EncodedValue(data = {-79, 43, -94, 29, -77, 32, -91, 33, -92, 2, -65, 61, -94}, key = {-42, 78}), fallback = @EncodedValue(data = {-68, -65, -95}, key = {-43, -47}), lazy = true)
    public static CachedValue<List> listValue;

    static {
        byte[] encoded = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        for (int i = 0; i < 30; i++) {
            decoded[i] ^= 0x50;
        }
        ClassInitializer.loadClassByName(SensorManagerHook.class, new String(decoded, StandardCharsets.UTF_8));
    }

}
