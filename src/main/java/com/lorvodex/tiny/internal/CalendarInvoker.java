package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

public class CalendarInvoker {
    @FieldMeta(
            name = @EncodedSpec(
                    key = {85, 95},
                    data = {50, 58, 33, 22, 59, 44, 33, 62, 59, 60, 48}
            ),
            params = {

            },
            cached = true
    )
    public static MethodHolder<Calendar> calendarHolder;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {125, -116},
                    data = {26, -23, 9, -40, 20, -31, 24}
            ),
            params = {

            },
            cached = true
    )
    public static ReflectiveInvoker<Date> dateHolder;
    @FieldMeta(
            name = @EncodedSpec(
                    key = {-84, -61},
                    data = {-33, -90, -40}
            ),
            params = {
                    @EncodedSpec(
                            key = {-115, 105},
                            data = {-28, 7, -7}
                    ),
                    @EncodedSpec(
                            key = {103, 98},
                            data = {14, 12, 19}
                    )
            },
            cached = true
    )
    public static ReflectiveInvoker<Void> voidHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {-13, -22},
                    data = {-108, -113, -121}
            ),
            params = @EncodedSpec(
                    key = {19, 68},
                    data = {122, 42, 103}
            ),
            cached = true
    )
    public static ReflectiveInvoker<Integer> integerHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {-97, 0},
                    data = {-20, 101, -21}
            ),
            params = {
                    @EncodedSpec(
                            key = {83, 7},
                            data = {58, 105, 39}
                    ),
                    @EncodedSpec(
                            key = {-72, -121},
                            data = {-47, -23, -52}
                    ),
                    @EncodedSpec(
                            key = {-70, -25},
                            data = {-45, -119, -50}
                    ),
                    @EncodedSpec(
                            key = {105, 3},
                            data = {0, 109, 29}
                    ),
                    @EncodedSpec(
                            key = {32, -43},
                            data = {73, -69, 84}
                    ),
                    @EncodedSpec(
                            key = {-73, 43},
                            data = {-34, 69, -61}
                    )
            },
            cached = true
    )
    public static ReflectiveInvoker<Void> voidListHolder;

    @FieldMeta(
            name = @EncodedSpec(
                    key = {85, 76},
                    data = {38, 41, 33, 24, 60, 33, 48, 5, 59, 1, 60, 32, 57, 37, 38}
            ),
            params = @EncodedSpec(
                    key = {-89, -77},
                    data = {-53, -36, -55, -44}
            ),
            cached = true
    )
    public static ReflectiveInvoker<Void> voidHolderAlt;

    static {
        // Decode the binding target, then resolve the annotated fields against it
        Class<CalendarInvoker> c = CalendarInvoker.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteDecoder.instance.decode(bytes, bytes1);
        bs[2] ^= 0x43;
        bs[12] ^= 0xfffffff5;
        int i = bs[13] & 0xff;
        bs[13] = (byte) (i >>> 1 | i << 7);
        int i1 = bs[10] & 0xff;
        bs[10] = (byte) (i1 >>> 2 | i1 << 6);
        bs[7] += 113;
        bs[1] ^= 0xffffff8f;
        bs[17] += 67;
        bs[8] -= 119;
        int i2 = bs[3] & 0xff;
        bs[3] = (byte) (i2 >>> 5 | i2 << 3);
        bs[4] ^= 0xffffff89;
        bs[16] += 11;
        bs[0] += 11;
        int i3 = bs[6] & 0xff;
        bs[6] = (byte) (i3 >>> 2 | i3 << 6);
        bs[11] ^= 0xffffff8f;
        bs[5] ^= 0x43;
        bs[15] -= 119;
        int i4 = bs[14] & 0xff;
        bs[14] = (byte) (i4 >>> 2 | i4 << 6);
        int i5 = bs[9] & 0xff;
        bs[9] = (byte) (i5 >>> 2 | i5 << 6);
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(c, new String(bs, charset));
    }

    public static int invokeWithInt(Object instance, int n) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(instance, new Integer(n), null, CalendarInvoker.class, 36667);
        return (Integer) (result.isSupported ? result.result : integerHolder.invoke(instance, Integer.valueOf(n)));
    }

}
