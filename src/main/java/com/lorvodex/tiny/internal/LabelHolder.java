package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LabelHolder {
    @HookMember(name = @EncodedString(data = {75, 86, 88, 123, 67, 64, 88, 114, 72, 87, 94, 86, 95, 64}, key = {44, 51}), params = {}, enabled = true)
    public static CachedValue<String> labelValue;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        Class<LabelHolder> c = LabelHolder.class;
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        decoded[4] ^= 0xffffffc4;
        int b0 = decoded[0] & 0xff;
        decoded[0] = (byte) (b0 >>> 4 | b0 << 4);
        decoded[17] += 3;
        decoded[12] += 96;
        decoded[13] ^= 0xffffffa0;
        int b15 = decoded[15] & 0xff;
        decoded[15] = (byte) (b15 >>> 4 | b15 << 4);
        int b9 = decoded[9] & 0xff;
        decoded[9] = (byte) (b9 >>> 4 | b9 << 4);
        int b10 = decoded[10] & 0xff;
        decoded[10] = (byte) (b10 >>> 5 | b10 << 3);
        int b7 = decoded[7] & 0xff;
        decoded[7] = (byte) (b7 >>> 6 | b7 << 2);
        decoded[5] -= 31;
        decoded[11] ^= 0xffffffc4;
        decoded[1] ^= 0xfffffffd;
        int b2 = decoded[2] & 0xff;
        decoded[2] = (byte) (b2 >>> 4 | b2 << 4);
        decoded[6] -= 60;
        decoded[3] ^= 0xfffffffd;
        decoded[16] ^= 0xffffffa0;
        decoded[18] += 96;
        decoded[8] ^= 0xffffffe1;
        decoded[14] -= 31;
        decoded[19] ^= 0xffffffe1;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }
}
