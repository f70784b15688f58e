package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;

public class RequestHooks2 {
    @HookMember(name = @EncodedString(data = {-121, 10, -127, 25, -112, 29}, key = {-28, 120}), params = {@EncodedString(data = {-82, -72, -87, -89, -75, -93, -14, -3, -116, -74, -91, -70, -96, -121, -72, -93, -92}, key = {-63, -45}), @EncodedString(data = {83, 91}, key = {8, 25})}, enabled = true)
    public static MethodHolder<RequestBody> requestBodyHook;

    @HookMember(name = @EncodedString(data = {-45, -83, -51, -85, -63, -117, -53}, key = {-92, -33}), params = @EncodedString(data = {99, -59, 101, -63, 34, -20, 121, -56, 106, -53, 126, -53, 104, -3, 101, -64, 103}, key = {12, -82}), enabled = true)
    public static CachedValue<Void> sendHook;

    @HookMember(name = @EncodedString(data = {-26, -49, -64, -46, -22, -17, -25, -45, -5}, key = {-113, -68}), params = {}, enabled = true)
    public static CachedValue<Boolean> enabledHook;

    @HookMember(name = @EncodedString(data = {-103, 125, -76, 123, -128, 98, -107, 118}, key = {-16, 14}), params = {}, enabled = true)
    public static CachedValue<Boolean> connectedHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        Class<RequestHooks2> c = RequestHooks2.class;
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        decoded[5] += 121;
        decoded[13] ^= 0xffffff87;
        int b3 = decoded[3] & 0xff;
        decoded[3] = (byte) (b3 >>> 2 | b3 << 6);
        int b4 = decoded[4] & 0xff;
        decoded[4] = (byte) (b4 >>> 6 | b4 << 2);
        int b17 = decoded[17] & 0xff;
        decoded[17] = (byte) (b17 >>> 6 | b17 << 2);
        decoded[2] -= 51;
        int b16 = decoded[16] & 0xff;
        decoded[16] = (byte) (b16 >>> 3 | b16 << 5);
        decoded[12] ^= 0xffffffd4;
        decoded[15] ^= 0xffffff87;
        decoded[9] -= 44;
        decoded[7] ^= 0xffffff88;
        int b0 = decoded[0] & 0xff;
        decoded[0] = (byte) (b0 >>> 6 | b0 << 2);
        decoded[1] ^= 0xffffffd4;
        int b6 = decoded[6] & 0xff;
        decoded[6] = (byte) (b6 >>> 2 | b6 << 6);
        decoded[14] += 121;
        decoded[18] += 120;
        decoded[10] ^= 0xffffffcd;
        decoded[11] ^= 0xffffff88;
        decoded[8] -= 51;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
