package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class ConfigValues {

    @EncodedField(value = @EncodedValue(data = {118, -42, 92, -54, 113, -53, 122, -58, 107, -64, 123}, key = {31, -91}), fallback = {}, lazy = true)
    public static CachedValue<Boolean> enabledFlag;

    @EncodedField(value = @EncodedValue(data = {-55, -12, -38, -59, -41, -31, -53}, key = {-82, -111}), fallback = {}, lazy = true)
    public static CachedValue<Integer> countValue;

    @EncodedField(value = @EncodedValue(data = {-92, 36, -73, 4, -69, 53, -79, 32, -118, 47, -91, 46}, key = {-61, 65}), fallback = {}, lazy = true)
    public static CachedValue<String> nameValue;

    @EncodedField(value = @EncodedValue(data = {10, 93, 49, 65, 2, 67, 10, 64, 4}, key = {99, 46}), fallback = {}, lazy = true)
    public static CachedValue<Boolean> readyFlag;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        for (int i = 0; i < 23; i++) {
            decoded[i] ^= 0x6d;
        }
        ClassInitializer.loadClassByName(ConfigValues.class, new String(decoded, StandardCharsets.UTF_8));
    }

    public static int getCount(Object context) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(context, null, ConfigValues.class, 37705);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return ConfigValues.countValue.invokeOrThrow(context);
    }

}
