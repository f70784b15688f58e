package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharSequenceHooks {
    @HookTarget(name = @EncodedString(data = {-60, 71, -41, 102, -58, 81, -64, 80, -54, 82, -41, 75, -52, 76}, key = {-93, 34}), parameterTypes = {}, enabled = true)
    public static CachedValue<CharSequence> charSequenceHook;
    @HookTarget(name = @EncodedString(data = {-112, 55, -125, 23, -123, 32, -104, 32, -76, 61, -109, 55}, key = {-9, 82}), parameterTypes = {}, enabled = true)
    public static CachedValue<Integer> lengthHook;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Decode the embedded descriptor, then unmask it before binding the hook fields.
        byte[] decoded = ByteMixer.decoder.decode(encoded, key);
        for (int i = 0; i < 31; i++) {
            decoded[i] ^= 0x37;
        }
        Class<CharSequenceHooks> c = CharSequenceHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        ClassInitializer.loadClassByName(c, new String(decoded, charset));
    }
}
