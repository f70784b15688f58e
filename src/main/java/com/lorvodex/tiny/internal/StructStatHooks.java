package com.lorvodex.tiny.internal;

import android.system.StructStat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StructStatHooks {
    @HookMethod(methodName = @EncodedString(data = {118, 3, 105, 9, 114, 3}, key = {4, 102}),
            methodParams = @EncodedString(data = {-29, -36, -1, -36, -89, -47, -24, -45, -18, -109, -38, -55, -5, -44, -25, -38}, key = {-119, -67}),
            addTiming = true)
    public static MethodHolder<Void> voidHook;

    @HookMethod(methodName = @EncodedString(data = {-96, -104, -78, -104}, key = {-45, -20}),
            methodParams = @EncodedString(data = {-127, 8, -99, 8, -59, 5, -118, 7, -116, 71, -72, 29, -103, 0, -123, 14}, key = {-21, 105}),
            addTiming = true)
    public static MethodHolder<StructStat> statHook;

    @HookMethod(methodName = @EncodedString(data = {-126, 18, -102, 0, -102}, key = {-18, 97}),
            methodParams = @EncodedString(data = {-122, -7, -102, -7, -62, -12, -115, -10, -117, -74, -65, -20, -98, -15, -126, -1}, key = {-20, -104}),
            addTiming = true)
    public static MethodHolder<StructStat> lstatHook;

    @HookMethod(methodName = @EncodedString(data = {-124, 44, -105, 45}, key = {-10, 73}), methodParams = {
            @EncodedString(data = {-117, 103, -105, 103, -49, 111, -114, 40, -89, 111, -115, 99, -91, 99, -110, 101, -109, 111, -111, 114, -114, 116}, key = {-31, 6}),
            @EncodedString(data = {-50, 1}, key = {-107, 67}),
            @EncodedString(data = {-25, 30, -6}, key = {-114, 112}),
            @EncodedString(data = {-39, 77, -60}, key = {-80, 35})
    }, addTiming = true)
    public static MethodHolder<Integer> integerHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        Class<StructStatHooks> c = StructStatHooks.class;
        byte[] data = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        decoded[7] ^= 0x52;
        decoded[9] += 24;
        decoded[5] ^= 0xffffffe8;
        decoded[1] += 57;
        decoded[16] ^= 0x39;
        decoded[0] ^= 0xffffffa8;
        int i = decoded[4] & 0xff;
        decoded[4] = (byte) (i >>> 4 | i << 4);
        int i1 = decoded[6] & 0xff;
        decoded[6] = (byte) (i1 >>> 4 | i1 << 4);
        decoded[10] ^= 0xffffffe8;
        int i2 = decoded[8] & 0xff;
        decoded[8] = (byte) (i2 >>> 6 | i2 << 2);
        decoded[12] -= 88;
        int i3 = decoded[2] & 0xff;
        decoded[2] = (byte) (i3 >>> 5 | i3 << 3);
        decoded[15] -= 88;
        decoded[11] -= 82;
        decoded[14] -= 82;
        decoded[3] ^= 0x39;
        int i4 = decoded[13] & 0xff;
        decoded[13] = (byte) (i4 >>> 4 | i4 << 4);
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
