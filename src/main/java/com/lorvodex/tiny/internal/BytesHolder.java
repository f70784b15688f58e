package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BytesHolder {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-10, 0},
                    data = {-108, 121, -126, 101, -123}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<byte[]> bytesHolder;

    static {
        // Decode the binding target, then resolve the annotated fields against it
        Class<BytesHolder> c = BytesHolder.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        int i = bs[5] & 0xff;
        bs[5] = (byte) (i >>> 4 | i << 4);
        int i1 = bs[6] & 0xff;
        bs[6] = (byte) (i1 >>> 4 | i1 << 4);
        int i2 = bs[0] & 0xff;
        bs[0] = (byte) (i2 >>> 4 | i2 << 4);
        bs[2] ^= 0xffffffb0;
        bs[1] ^= 0xffffff8d;
        bs[16] += 80;
        int i3 = bs[10] & 0xff;
        bs[10] = (byte) (i3 >>> 6 | i3 << 2);
        bs[7] ^= 0x69;
        bs[15] += 30;
        bs[18] ^= 0x69;
        bs[11] += 115;
        bs[14] += 105;
        int i4 = bs[13] & 0xff;
        bs[13] = (byte) (i4 >>> 4 | i4 << 4);
        bs[17] ^= 0xffffffb0;
        bs[3] += 115;
        bs[9] ^= 0xffffff8d;
        bs[8] += 105;
        bs[12] ^= 0x1e;
        int i5 = bs[19] & 0xff;
        bs[19] = (byte) (i5 >>> 4 | i5 << 4);
        bs[4] ^= 0x1e;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

}
