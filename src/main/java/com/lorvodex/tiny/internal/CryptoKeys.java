package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;

public class CryptoKeys {

    @EncodedField(name = @code(data = {
            124, -103, 111, -75, 117, -113,
            111, -99, 117, -97, 126
    }, key = {
            27, -4
    }), cached = true, params = {
            @code(data = {
                    -114, 1, -110, 1, -54, 12,
                    -123, 14, -125, 78, -73, 20,
                    -106, 9, -118, 7
            }, key = {
                    -28, 96
            }),
            @code(data = {
                    -92, -4, -72, -4, -32, -18,
                    -85, -2, -69, -17, -89, -23,
                    -73, -77, -98, -17, -95, -21,
                    -89, -7, -85, -17
            }, key = {
                    -50, -99
            })
    })
    public static StaticMethodHolder<KeyPairGenerator> keyPairGenerator;

    @EncodedField(name = @code(data = {
            -31, 114, -31, 104, -31, 125, -28, 117, -14, 121
    }, key = {
            -120, 28
    }), cached = true, params = {
            @code(data = {
                    -62, 8, -34, 8, -122, 26,
                    -51, 10, -35, 27, -63, 29,
                    -47, 71, -37, 25, -51, 10,
                    -122, 40, -60, 14, -57, 27,
                    -63, 29, -64, 4, -8, 8,
                    -38, 8, -59, 12, -36, 12,
                    -38, 58, -40, 12, -53
            }, key = {
                    -88, 105
            })
    })
    public static MethodHolder<Void> startup;

    static {
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = Codecs.codec.decode(bytes, bytes1);
        for (int i = 0; i < 30; i++) {
            decoded[i] ^= 0x4c;
        }
        Class<CryptoKeys> clazz = CryptoKeys.class;
        Charset charset = StandardCharsets.UTF_8;
        //解码字符串后初始化本类带注解的字段
        FieldBinder.bind(clazz, new String(decoded, charset));
    }

}
