package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LifecycleHooks {
    @HookMember(name = @EncodedString(data = {125, -81, 121, -118, 108, -88, 110, -65, 97, -69, 111, -74, 104, -101, 127, -88, 108, -93, 65, -77, 126, -82}, key = {13, -38}), params = {@EncodedString(data = {6, -59, 26, -59, 66, -56, 13, -54, 11, -118, 63, -48, 30, -51, 2, -61}, key = {108, -92}), @EncodedString(data = {-107, 125, -119, 125, -47, 105, -117, 117, -109, 50, -66, 110, -115, 125, -122, 80, -106, 111, -117}, key = {-1, 28})}, enabled = true)
    public static CachedValue<Void> initHook;

    @HookMember(name = @EncodedString(data = {-51, -126, -55, -75, -60, -125, -40, -74, -49, -123, -36, -114}, key = {-67, -9}), params = {@EncodedString(data = {-12, 90, -24, 90, -80, 87, -1, 85, -7, 21, -51, 79, -20, 82, -16, 92}, key = {-98, 59}), @EncodedString(data = {40, -33}, key = {115, -99})}, enabled = true)
    public static CachedValue<Void> releaseHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        Class<LifecycleHooks> c = LifecycleHooks.class;
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        decoded[5] ^= 0x73;
        int b2 = decoded[2] & 0xff;
        decoded[2] = (byte) (b2 >>> 5 | b2 << 3);
        decoded[11] ^= 0x2c;
        decoded[7] ^= 0xffffffd9;
        decoded[16] ^= 0xffffffd9;
        decoded[6] ^= 0x2c;
        decoded[1] -= 115;
        int b0 = decoded[0] & 0xff;
        decoded[0] = (byte) (b0 >>> 4 | b0 << 4);
        int b4 = decoded[4] & 0xff;
        decoded[4] = (byte) (b4 >>> 5 | b4 << 3);
        decoded[14] += 39;
        decoded[3] ^= 0xffffffc5;
        decoded[13] -= 59;
        decoded[9] -= 115;
        int b15 = decoded[15] & 0xff;
        decoded[15] = (byte) (b15 >>> 4 | b15 << 4);
        int b8 = decoded[8] & 0xff;
        decoded[8] = (byte) (b8 >>> 5 | b8 << 3);
        decoded[10] -= 59;
        decoded[12] += 44;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
