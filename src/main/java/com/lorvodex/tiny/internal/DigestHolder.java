package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestHolder {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {52, -109},
                    data = {80, -6, 83, -10, 71, -25}
            ),
            params = @EncodedSpec(
                    key = {-12, -78},
                    data = {-81, -16}
            ),
            cached = true
    )
    public static ReflectiveInvoker<byte[]> bytesHolder;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {120, 0},
                    data = {13, 112, 28, 97, 12, 101}
            ),
            params = @EncodedSpec(
                    key = {-20, 126},
                    data = {-73, 60}
            ),
            cached = true
    )
    public static ReflectiveInvoker<Void> voidHolder;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {106, -15},
                    data = {13, -108, 30, -72, 4, -126, 30, -112, 4, -110, 15}
            ),
            params = @EncodedSpec(
                    key = {58, 55},
                    data = {80, 86, 76, 86, 20, 91, 91, 89, 93, 25, 105, 67, 72, 94, 84, 80}
            ),
            cached = true
    )
    public static MethodHolder<MessageDigest> digestHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {-48, 75},
                    data = {-76, 34, -73, 46, -93, 63}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<byte[]> bytesHolderAlt;
    static {
        // Decode the binding target, then resolve the annotated fields against it
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        for (int i = 0; i < 27; i++) {
            bs[i] ^= 0x61;
        }
        Class<DigestHolder> c = DigestHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

}
