package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class VoidInvoker {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {77, 104},
                    data = {46, 4, 34, 27, 40}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<Void> voidHolder;

    static {
        // Decode the binding target, then resolve the annotated fields against it
        Class<VoidInvoker> c = VoidInvoker.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        bs[6] ^= 0xffffff95;
        bs[2] -= 107;
        bs[9] ^= 0x38;
        bs[3] -= 119;
        int i = bs[10] & 0xff;
        bs[10] = (byte) (i >>> 1 | i << 7);
        int i1 = bs[4] & 0xff;
        bs[4] = (byte) (i1 >>> 4 | i1 << 4);
        bs[1] -= 66;
        bs[13] -= 66;
        bs[0] ^= 0x42;
        bs[12] -= 56;
        bs[16] ^= 0xffffff89;
        int i2 = bs[11] & 0xff;
        bs[11] = (byte) (i2 >>> 1 | i2 << 7);
        bs[8] ^= 0x38;
        int i3 = bs[14] & 0xff;
        bs[14] = (byte) (i3 >>> 6 | i3 << 2);
        int i4 = bs[5] & 0xff;
        bs[5] = (byte) (i4 >>> 1 | i4 << 7);
        bs[15] -= 119;
        bs[7] ^= 0xffffff95;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

    public static void invokeVoid(Object instance) {
        try {
            if (!PatchProxy.proxyVoid1Para(instance, null, VoidInvoker.class, 36678)) {
                voidHolder.invoke(instance);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
