/*
 * Keeps reflective holders for class, constructor, method and field lookups and exposes three of
 * them through static wrappers. Each wrapper asks PatchProxy first and returns its result when
 * that result is supported. Otherwise it calls the matching holder with the target first and any
 * further values after it. Checked throwables escape unchecked through rethrow$. The holders are
 * static fields read without null checks, so they need values before any wrapper runs. The class
 * initializer passes this class and a decoded descriptor to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ReflectionCache {
    /**
     * One parameter descriptor, matching the single value that matches passes after target.
     */
    @ReflectMember(name = @EncodedBytes(value = {-50, 72, -18, 85, -44, 79, -58, 85, -60, 94}, key = {-89, 59}), params = @EncodedBytes(value = {63, -82, 35, -82, 123,
            -93, 52, -95, 50, -31, 26, -83, 63, -86, 54, -69}, key = {85, -49}), required = true)
    public static ReflectiveInvoker<Boolean> flagCache;
    /**
     * One parameter descriptor; getConstructor passes the whole Class[] as that one value.
     */
    @ReflectMember(name = @EncodedBytes(value = {73, -72, 90, -98, 65, -77, 93, -87, 92, -88, 77, -87, 65, -81}, key = {46, -35}), params = @EncodedBytes(value = {-74,
            -69, -121, -106, -101, -106, -61, -101, -116, -103, -118, -39, -82, -101, -116, -124, -98, -52}, key = {-19,
            -9}), required = true)
    public static ReflectiveInvoker<Constructor> constructorCache;
    /**
     * Takes no parameters, like the other String-typed holders fieldNameCache and classNameCache.
     */
    @ReflectMember(name = @EncodedBytes(value = {-76, -19, -89, -37, -70, -27, -93, -28, -74, -58, -78, -27, -74}, key = {-45, -120}), params = {}, required = true)
    public static ReflectiveInvoker<String> methodNameCache;
    /**
     * Two parameter descriptors, so calls must supply two values after the target.
     */
    @ReflectMember(name = @EncodedBytes(value = {76, -115, 95, -91, 78, -100, 67, -121, 79}, key = {43, -24}), params = {@EncodedBytes(value = {-32, -25, -4, -25, -92,
            -22, -21, -24, -19, -88, -39, -14, -8, -17, -28, -31}, key = {-118, -122}),
            @EncodedBytes(value = {-22, 81, -37, 124, -57, 124, -97, 113, -48, 115, -42, 51, -14, 113, -48, 110, -62, 38}, key = {-79,
            29})}, required = true)
    public static ReflectiveInvoker<Method> methodCache;
    @ReflectMember(name = @EncodedBytes(value = {122, -31, 105, -57, 124, -22, 114, -22, 116, -25, 124, -24, 83, -27, 112, -31}, key = {29, -124}), params = {}, required = true)
    public static ReflectiveInvoker<String> fieldNameCache;
    @ReflectMember(name = @EncodedBytes(value = {20, 63, 7, 20, 18, 55, 22}, key = {115, 90}), params = {}, required = true)
    public static ReflectiveInvoker<String> classNameCache;
    /**
     * A MethodHolder rather than a ReflectiveInvoker, with one parameter descriptor.
     */
    @ReflectMember(name = @EncodedBytes(value = {-30, -103, -10, -72, -27, -101, -31}, key = {-124, -10}), params = @EncodedBytes(value = {21, -117, 9, -117, 81, -122,
            30, -124, 24, -60, 44, -98, 13, -125, 17, -115}, key = {127, -22}), required = true)
    public static MethodHolder<Class> classCache;
    @ReflectMember(name = @EncodedBytes(value = {-82, -59, -67, -29, -91, -63, -70, -45, -123, -49, -88, -60, -84, -46}, key = {-55, -96}), params = {}, required = true)
    public static ReflectiveInvoker<ClassLoader> classLoaderCache;
    /**
     * Returns a Field array and takes no parameters.
     */
    @ReflectMember(name = @EncodedBytes(value = {-79, 44, -94, 13, -77, 42, -70, 40, -92, 44, -78, 15, -65, 44, -70, 45, -91}, key = {-42, 73}), params = {}, required = true)
    public static ReflectiveInvoker<Field[]> fieldsCache;

    static {
        // Restores the encoded descriptor and binds the annotated fields of this class
        Class<ReflectionCache> owner = ReflectionCache.class;
        byte[] encoded = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 to 14 are each changed exactly once, so buf needs at least 15 bytes; any extra
        // bytes go into the string unchanged.
        byte[] buf = ByteDecoder.decoder.decode(encoded, key);
        int b3 = buf[3] & 0xff;
        buf[3] = (byte) (b3 >>> 5 | b3 << 3);
        buf[1] ^= 0xffffffd7;
        buf[0] += 72;
        buf[4] ^= 0xffffffb6;
        int b12 = buf[12] & 0xff;
        // Rotates right by two bits: 0x04 becomes 0x01. The byte is masked first so that its sign
        // bits do not shift into the result.
        buf[12] = (byte) (b12 >>> 2 | b12 << 6);
        int b6 = buf[6] & 0xff;
        buf[6] = (byte) (b6 >>> 4 | b6 << 4);
        buf[11] ^= 0x48;
        buf[8] -= 41;
        buf[9] -= 22;
        buf[14] -= 22;
        buf[5] ^= 0x16;
        buf[7] += 74;
        int b10 = buf[10] & 0xff;
        buf[10] = (byte) (b10 >>> 2 | b10 << 6);
        buf[13] ^= 0xffffffd7;
        buf[2] ^= 0xffffffb6;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(owner, new String(buf, charset));
    }

    public static ClassLoader getClassLoader(Object target) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(target, null, ReflectionCache.class, 36497);
            // Only target is passed, matching the empty parameter list of classLoaderCache.
            return (ClassLoader) (result.isSupported ? result.result : classLoaderCache.invokeOrThrow(target));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static Constructor getConstructor(Object target, Class[] parameterTypes) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(target, parameterTypes, null, ReflectionCache.class, 36496);
            // parameterTypes is wrapped in a one-element Object[], which makes the array the
            // single argument for the holder's one parameter.
            return (Constructor) (result.isSupported ? result.result : constructorCache.invokeOrThrow(target, new Object[]{parameterTypes}));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static boolean matches(Object target, Object other) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(target, other, null, ReflectionCache.class, 36494);
            // The holder's Boolean is unboxed, and any Throwable it raises goes out unchecked
            // through rethrow$.
            return (Boolean) (result.isSupported ? result.result : flagCache.invokeOrThrow(target, other));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * T is inferred as RuntimeException at each throw site, so checked throwables pass without a
     * throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
