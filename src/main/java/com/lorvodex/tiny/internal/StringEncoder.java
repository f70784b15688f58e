/*
 * Offers static conversions through toInt, toStr, equalsValue and toClass. Each first asks
 * PatchProxy for a replacement result and otherwise calls the matching reflected invoker on its
 * arguments. The static initializer runs before any invoker is read. It rebuilds a name from
 * ByteDecoder output with per-byte XOR, add, subtract and rotate steps and passes it to
 * ReflectiveInjector. toStr, equalsValue and toClass turn any Throwable into an unchecked throw
 * through rethrow, while toInt declares throws Throwable instead.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class StringEncoder {

    static {
        final byte[] enc0 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] enc1 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] buf = ByteDecoder.decoder.transform(enc0, enc1);
        // Indices 0 through 15 are each changed once, so the buffer needs at least 16 bytes, and
        // the order between different indices does not change the result.
        buf[13] ^= 200;
        buf[11] -= 107;
        buf[4] -= 107;
        buf[14] -= 33;
        buf[15] -= 56;
        buf[0] ^= 200;
        buf[5] ^= 149;
        buf[7] ^= 149;
        buf[12] ^= 33;
        buf[10] += 107;
        buf[8] ^= 149;
        buf[3] -= 33;
        // Rotates the byte right by one bit: 0x03 gives 0x181 before the cast and 0x81 after it.
        buf[6] = (byte) (((buf[6] & 0xFF) >>> 1) | ((buf[6] & 0xFF) << 7));
        // The pair >>>6 and <<2 rotates left by two bits: 0x41 gives 0x105, which narrows to 0x05.
        buf[1] = (byte) (((buf[1] & 0xFF) >>> 6) | ((buf[1] & 0xFF) << 2));
        // Rotates right by three bits: 0x09 gives 0x121, which narrows to 0x21.
        buf[2] = (byte) (((buf[2] & 0xFF) >>> 3) | ((buf[2] & 0xFF) << 5));
        buf[9] = (byte) (((buf[9] & 0xFF) >>> 6) | ((buf[9] & 0xFF) << 2));
        ReflectiveInjector.loadClassByName(StringEncoder.class, new String(buf, StandardCharsets.UTF_8));
    }

    @ReflectTarget(name = @EncodedName(data = {-17, -118, -56, -111, -23, -116, -11, -126}, key = {-101, -27}), parameters = {}, flag = true)
    public static ReflectiveInvoker<String> stringMethod;

    @ReflectTarget(name = @EncodedName(data = {-121, -93, -100, -86, -84, -83, -117, -89}, key = {-17, -62}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Integer> intMethod;

    @ReflectTarget(name = @EncodedName(data = {92, 77, 70, 75, 84, 91, 115, 78, 94}, key = {50, 34}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Void> secondVoidMethod;

    @ReflectTarget(name = @EncodedName(data = {39, 43, 43, 41, 33}, key = {68, 71}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Object> objectMethod;

    @ReflectTarget(name = @EncodedName(data = {36, -29, 52, -13, 45, -31}, key = {65, -110}), parameters = @EncodedName(data = {-102, -5, -122, -5, -34, -10, -111, -12, -105, -76, -65, -8, -102, -1, -109, -18}, key = {-16, -102}), flag = true)
    public static ReflectiveInvoker<Boolean> booleanMethod;

    @ReflectTarget(name = @EncodedName(data = {81, 48, 79, 37}, key = {38, 81}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Void> thirdVoidMethod;

    @ReflectTarget(name = @EncodedName(data = {-32, -108, -6, -110, -24, -126}, key = {-114, -5}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Void> voidMethod;

    @ReflectTarget(name = @EncodedName(data = {79, -92, 92, -126, 68, -96, 91, -78}, key = {40, -63}), parameters = {}, flag = true)
    public static ReflectiveInvoker<Class> classMethod;

    @ReflectTarget(name = @EncodedName(data = {-122, -106, -104, -125}, key = {-15, -9}), parameters = @EncodedName(data = {65, 28, 67, 20}, key = {45, 115}), flag = true)
    public static ReflectiveInvoker<Void> voidMethodWithArg;

    public static int toInt(Object value) throws Throwable {
        // A supported PatchProxy result replaces the invoker call; either way the value is cast to
        // Integer and unboxed, so a null result throws NullPointerException.
        PatchProxyResult result = PatchProxy.proxy1Para(value, null, StringEncoder.class, 38288);
        return (Integer) (result.isSupported ? result.result : intMethod.invoke(value));
    }

    public static String toStr(Object value) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(value, null, StringEncoder.class, 38289);
            return (String) (result.isSupported ? result.result : stringMethod.invoke(value));
        } catch (Throwable t) {
            // Writing throw before rethrow tells the compiler this path never completes normally,
            // while checked exceptions still leave a method that declares none.
            throw rethrow(t);
        }
    }

    public static boolean equalsValue(Object first, Object second) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(first, second, null, StringEncoder.class, 38291);
            // Unboxing the Boolean means a null from PatchProxy or the invoker ends in
            // NullPointerException, which is caught and thrown on through rethrow.
            return (Boolean) (result.isSupported ? result.result : booleanMethod.invoke(first, second));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Class toClass(Object value) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(value, null, StringEncoder.class, 38290);
            return (Class) (result.isSupported ? result.result : classMethod.invoke(value));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as an unchecked type at each call, and the cast is erased at run time, so
     * thrown leaves unchanged; the method never returns a value.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
