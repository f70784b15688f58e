package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FeatureFlags2 {

    @EncodedField(name = @code(data = {
            111, -73, 98, -75, 105, -70
    }, key = {
            12, -42
    }), params = {}, cached = true)
    public static MethodHolder<Boolean> enabled;

    static {
        Class<FeatureFlags2> clazz = FeatureFlags2.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = Codecs.codec.decode(bytes, bytes1);
        int i = decoded[15] & 0xff;
        decoded[15] = (byte) (i >>> 4 | i << 4);
        int i1 = decoded[3] & 0xff;
        decoded[3] = (byte) (i1 >>> 2 | i1 << 6);
        decoded[12] ^= 0x20;
        int i2 = decoded[16] & 0xff;
        decoded[16] = (byte) (i2 >>> 2 | i2 << 6);
        decoded[2] ^= 0x55;
        decoded[10] += 9;
        int i3 = decoded[5] & 0xff;
        decoded[5] = (byte) (i3 >>> 5 | i3 << 3);
        decoded[11] -= 85;
        decoded[13] ^= 9;
        decoded[14] ^= 0x69;
        decoded[9] -= 32;
        decoded[8] ^= 9;
        decoded[18] ^= 0x55;
        decoded[1] += 105;
        int i4 = decoded[7] & 0xff;
        decoded[7] = (byte) (i4 >>> 6 | i4 << 2);
        decoded[17] ^= 0x20;
        decoded[4] -= 32;
        int i5 = decoded[6] & 0xff;
        decoded[6] = (byte) (i5 >>> 4 | i5 << 4);
        decoded[0] += 105;
        Charset charset = StandardCharsets.UTF_8;
        //解码字符串后初始化本类带注解的字段
        FieldBinder.bind(clazz, new String(decoded, charset));
    }
}
