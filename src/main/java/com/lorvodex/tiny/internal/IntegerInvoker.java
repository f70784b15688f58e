package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class IntegerInvoker {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-46, -127},
                    data = {-90, -18, -102, -28, -86, -46, -90, -13, -69, -17, -75}
            ),
            params = @EncodedSpec(
                    key = {-77, -82},
                    data = {-38, -64, -57}
            ),
            cached = true
    )
    public static MethodHolder<String> stringHolder;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-114, 72},
                    data = {-32, 61, -29, 42, -21, 58, -63, 46, -38, 58, -17, 33, -30, 33, -32, 47, -44, 45, -4, 39, -3}
            ),
            params = @EncodedSpec(
                    key = {67, -23},
                    data = {42, -121, 55}
            ),
            cached = true
    )
    public static MethodHolder<Integer> integerHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {-110, -56},
                    data = {-28, -87, -2, -67, -9, -121, -12}
            ),
            params = @EncodedSpec(
                    key = {-97, -65},
                    data = {-10, -47, -21}
            ),
            cached = true
    )
    public static MethodHolder<Integer> integerHolderAlt;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {-60, -42},
                    data = {-80, -71, -105, -94, -74, -65, -86, -79}
            ),
            params = @EncodedSpec(
                    key = {36, -8},
                    data = {77, -106, 80}
            ),
            cached = true
    )
    public static MethodHolder<String> stringHolderAlt;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {6, 36},
                    data = {118, 69, 116, 87, 99, 109, 104, 80}
            ),
            params = @EncodedSpec(
                    key = {-115, -84},
                    data = {-25, -51, -5, -51, -93, -64, -20, -62, -22, -126, -34, -40, -1, -59, -29, -53}
            ),
            cached = true
    )
    public static MethodHolder<Integer> integerHolderThird;

    static {
        // Decode the binding target, then resolve the annotated fields against it
        Class<IntegerInvoker> c = IntegerInvoker.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        int i = bs[2] & 0xff;
        bs[2] = (byte) (i >>> 5 | i << 3);
        bs[4] -= 67;
        int i1 = bs[10] & 0xff;
        bs[10] = (byte) (i1 >>> 3 | i1 << 5);
        bs[12] -= 47;
        int i2 = bs[14] & 0xff;
        bs[14] = (byte) (i2 >>> 4 | i2 << 4);
        int i3 = bs[5] & 0xff;
        bs[5] = (byte) (i3 >>> 3 | i3 << 5);
        bs[0] -= 67;
        bs[8] ^= 0xffffffd1;
        int i4 = bs[1] & 0xff;
        bs[1] = (byte) (i4 >>> 4 | i4 << 4);
        bs[7] += 115;
        bs[11] ^= 0x43;
        bs[6] ^= 0xffffff8d;
        bs[9] ^= 0x7a;
        bs[3] ^= 0xffffff8d;
        bs[16] ^= 0xffffffd1;
        bs[15] += 122;
        bs[13] += 122;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

    public static Integer boxInteger(int n) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(new Integer(n), null, IntegerInvoker.class, 36706);
            return (Integer) (result.isSupported ? result.result : integerHolderAlt.call(Integer.valueOf(n)));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
