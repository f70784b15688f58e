package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SetupHooks {
    @HookMember(name = @EncodedString(data = {35, -49, 50, -34, 34, -38}, key = {86, -65}), params = {@EncodedString(data = {-92, 85}, key = {-1, 23}), @EncodedString(data = {-77, 48, -82}, key = {-38, 94}), @EncodedString(data = {112, 24, 109}, key = {25, 118})}, enabled = true)
    public static CachedValue<Void> setupHook;

    @HookMember(name = @EncodedString(data = {17, 104, 16, 104, 23}, key = {99, 13}), params = {}, enabled = true)
    public static CachedValue<Void> teardownHook;

    @HookMember(name = @EncodedString(data = {116, -13, 103, -64, 114, -6, 102, -13}, key = {19, -106}), params = {}, enabled = true)
    public static CachedValue<Long> timestampHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        for (int i = 0; i < 22; i++) {
            decoded[i] ^= 0x4d;
        }
        Class<SetupHooks> c = SetupHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
