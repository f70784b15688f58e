/*
 * Reads an int or a long from an object, first through PatchProxy and otherwise through intHook or
 * longHook, which are bound in the static initializer. readInt lets any Throwable escape unchecked
 * through sneakyThrow, so callers need no throws clause, while readLong declares throws Throwable.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class NumberHookReader {
    @HookClass(name = @EncodedField(data = {-57, -35, -38, -27, -49, -33, -37, -42}, key = {-82, -77}), params = {}, enabled = true)
    public static CachedValue<Integer> intHook;
    @HookClass(name = @EncodedField(data = {74, 74, 67, 71, 88, 112, 77, 74, 89, 67}, key = {44, 38}), params = {}, enabled = true)
    public static CachedValue<Float> floatHook;
    @HookClass(name = @EncodedField(data = {8, -99, 10, -107, 50, -109, 8, -121, 1}, key = {100, -14}), params = {}, enabled = true)
    public static CachedValue<Long> longHook;

    static {
        Class<NumberHookReader> clazz = NumberHookReader.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 to 15 are each rewritten exactly once below, so bs must hold at least 16
        // bytes.
        byte[] bs = ByteCodec.DEFAULT.decode(bytes, bytes1);
        bs[15] ^= 0xffffffe5;
        int i = bs[2] & 0xff;
        // Joining >>> 7 with << 1 rotates the byte left by one bit: 0x81 gives 0x01 | 0x102, which
        // narrows to 0x03.
        bs[2] = (byte) (i >>> 7 | i << 1);
        bs[5] -= 59;
        bs[7] ^= 0xffffffc0;
        int i1 = bs[12] & 0xff;
        bs[12] = (byte) (i1 >>> 7 | i1 << 1);
        bs[3] ^= 0xffffffc5;
        bs[14] ^= 0xffffffc0;
        bs[1] += 27;
        int i2 = bs[9] & 0xff;
        bs[9] = (byte) (i2 >>> 5 | i2 << 3);
        int i3 = bs[11] & 0xff;
        bs[11] = (byte) (i3 >>> 1 | i3 << 7);
        bs[8] -= 64;
        bs[4] ^= 0xffffff97;
        bs[10] += 105;
        bs[0] -= 59;
        bs[13] ^= 0xffffff97;
        bs[6] += 27;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(clazz, new String(bs, charset));
    }

    public static int readInt(Object obj) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(obj, null, NumberHookReader.class, 38049);
            // Unboxing a null Integer from either path throws NullPointerException, which the
            // catch below rethrows unchanged.
            return (Integer) (result.isSupported ? result.result : intHook.invokeOrThrow(obj));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static long readLong(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, NumberHookReader.class, 38050);
        return (Long) (result.isSupported ? result.result : longHook.invokeOrThrow(obj));
    }

    // rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs here; because T
        // is inferred as RuntimeException at the call site, the compiler requires no throws clause
        // there.
        throw (T) thrown;
    }

}
