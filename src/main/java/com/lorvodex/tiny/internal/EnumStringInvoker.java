package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EnumStringInvoker {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-1, -102},
                    data = {-119, -5, -109, -17, -102, -43, -103}
            ),
            params = {
                    @EncodedSpec(
                            key = {-101, -2},
                            data = {-15, -97, -19, -97, -75, -110, -6, -112, -4, -48, -40, -110, -6, -115, -24}
                    ),
                    @EncodedSpec(
                            key = {-49, 45},
                            data = {-91, 76, -71, 76, -31, 65, -82, 67, -88, 3, -100, 89, -67, 68, -95, 74}
                    )
            },
            cached = true
    )
    public static MethodHolder<Enum> enumHolder;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-28, -60},
                    data = {-117, -74, -128, -83, -118, -91, -120}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<Integer> integerHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {121, -23},
                    data = {23, -120, 20, -116}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<String> stringHolder;

    static {
        // Decode the binding target, then resolve the annotated fields against it
        Class<EnumStringInvoker> c = EnumStringInvoker.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        bs[4] += 48;
        bs[13] ^= 0xffffffd0;
        bs[12] -= 87;
        int i = bs[7] & 0xff;
        bs[7] = (byte) (i >>> 5 | i << 3);
        bs[2] ^= 0x75;
        int i1 = bs[11] & 0xff;
        bs[11] = (byte) (i1 >>> 7 | i1 << 1);
        bs[3] ^= 0xfffffff2;
        int i2 = bs[5] & 0xff;
        bs[5] = (byte) (i2 >>> 1 | i2 << 7);
        bs[1] ^= 0xffffffa9;
        int i3 = bs[0] & 0xff;
        bs[0] = (byte) (i3 >>> 6 | i3 << 2);
        bs[8] ^= 0xffffffa9;
        bs[10] -= 117;
        bs[9] ^= 0x75;
        bs[6] -= 14;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

    public static Enum resolveEnum(Class enumCls, String name) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(enumCls, name, null, EnumStringInvoker.class, 36684);
            return (Enum) (result.isSupported ? result.result : enumHolder.call(enumCls, name));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public static String toStringOf(Object instance) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(instance, null, EnumStringInvoker.class, 36686);
            return (String) (result.isSupported ? result.result : stringHolder.invoke(instance));
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
