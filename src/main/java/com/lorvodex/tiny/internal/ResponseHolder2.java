package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

public class ResponseHolder2 {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-27, -24},
                    data = {-128, -112, -128, -117, -112, -100, -128}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<Response> responseHolder;

    static {
        // Decode the binding target, then resolve the annotated fields against it
        Class<ResponseHolder2> c = ResponseHolder2.class;
        byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        bs[6] ^= 0xffffffc5;
        int i = bs[3] & 0xff;
        bs[3] = (byte) (i >>> 2 | i << 6);
        int i1 = bs[9] & 0xff;
        bs[9] = (byte) (i1 >>> 5 | i1 << 3);
        bs[4] -= 49;
        bs[2] -= 122;
        int i2 = bs[5] & 0xff;
        bs[5] = (byte) (i2 >>> 5 | i2 << 3);
        bs[7] -= 8;
        bs[8] ^= 0xffffff86;
        bs[1] -= 59;
        int i3 = bs[11] & 0xff;
        bs[11] = (byte) (i3 >>> 1 | i3 << 7);
        bs[0] ^= 0x31;
        bs[10] ^= 8;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }
}
