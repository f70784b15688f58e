package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ListHolder {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {101, -111},
                    data = {2, -12, 17, -48, 9, -3, 38, -12, 9, -3, 44, -1, 3, -2}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<List> listHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {-32, 109},
                    data = {-110, 8, -111, 24, -123, 30, -108, 46, -123, 1, -116, 36, -114, 11, -113, 56, -112, 9, -127, 25, -123}
            ),
            params = {
                    @EncodedSpec(
                            key = {104, -8},
                            data = {2, -103, 30, -103, 70, -115, 28, -111, 4, -42, 11, -105, 6, -101, 29, -118, 26, -99, 6, -116, 70, -67, 16, -99, 11, -115, 28, -105, 26}
                    ),
                    @EncodedSpec(
                            key = {51, 69},
                            data = {82, 43, 87, 55, 92, 44, 87, 107, 71, 32, 95, 32, 67, 45, 92, 43, 74, 107, 103, 32, 95, 32, 67, 45, 92, 43, 74, 8, 82, 43, 82, 34, 86, 55, 23, 6, 86, 41, 95, 12, 93, 35, 92, 6, 82, 41, 95, 39, 82, 38, 88}
                    )
            },
            cached = true
    )
    public static ReflectiveInvoker<Void> voidHolder;
    static {
        // Decode the binding target, then resolve the annotated fields against it
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        for (int i = 0; i < 34; i++) {
            bs[i] ^= 0x42;
        }
        Class<ListHolder> c = ListHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

}
