package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CountHolder {
    @HookMember(name = @EncodedString(data = {62, 54, 40, 39, 25, 61, 36}, key = {80, 83}), params = @EncodedString(data = {-128, 123, -99}, key = {-23, 21}), enabled = true)
    public static CachedValue<Integer> sizeHook;

    @HookMember(name = @EncodedString(data = {-17, 46, -7, 63, -56, 37, -11}, key = {-127, 75}), params = {}, enabled = true)
    public static CachedValue<Integer> indexHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        Class<CountHolder> c = CountHolder.class;
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        decoded[0] ^= 0xffffffc6;
        decoded[6] += 60;
        decoded[5] ^= 0xffffffae;
        decoded[10] += 60;
        decoded[8] -= 82;
        decoded[7] ^= 0xffffffeb;
        decoded[14] -= 82;
        decoded[13] -= 21;
        decoded[15] ^= 0xffffffc6;
        decoded[4] += 58;
        int b2 = decoded[2] & 0xff;
        decoded[2] = (byte) (b2 >>> 1 | b2 << 7);
        int b11 = decoded[11] & 0xff;
        decoded[11] = (byte) (b11 >>> 3 | b11 << 5);
        decoded[1] ^= 0xffffffc4;
        int b9 = decoded[9] & 0xff;
        decoded[9] = (byte) (b9 >>> 3 | b9 << 5);
        int b3 = decoded[3] & 0xff;
        decoded[3] = (byte) (b3 >>> 5 | b3 << 3);
        decoded[12] ^= 0xffffffeb;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
