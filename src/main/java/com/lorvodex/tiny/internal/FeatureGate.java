/*
 * Answers one boolean check, runIfEnabled, using CachedValue fields that carry ReflectSpec
 * annotations and that nothing in this class assigns. The static initializer rebuilds a key string
 * byte by byte and hands it, with this class, to ReflectBinder.bind. runIfEnabled lets PatchProxy
 * supply a result first and otherwise asks secondaryFlag; any throwable leaves it unchanged.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class FeatureGate {

    @ReflectSpec(
            name = @EncodedString(
                    data = {123, -2, 120, -27, 79, -12, 103, -16, 114, -12, 111},
                    key = {11, -111}
            ),
            parts = {
                    @EncodedString(
                            data = {37, -16, 57, -16, 97, -3, 46, -1, 40, -65, 29, -28, 33, -1, 46, -13, 35, -12},
                            key = {79, -111}
                    ),
                    @EncodedString(
                            data = {-113, 39, -115, 47},
                            key = {-29, 72}
                    )
            },
            flag = true
    )
    public static CachedValue<Boolean> primaryFlag;

    @ReflectSpec(
            name = @EncodedString(
                    data = {-22, 28, -23, 7},
                    key = {-102, 115}
            ),
            parts = @EncodedString(
                    data = {-87, 66, -75, 66, -19, 79, -94, 77, -92, 13, -111, 86, -83, 77, -94, 65, -81, 70},
                    key = {-61, 35}
            ),
            flag = true
    )
    public static CachedValue<Boolean> secondaryFlag;

    static {
        // string handed to ReflectBinder together with this class, decoded in place
        byte[] bs = StringTable.codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                "".getBytes(StandardCharsets.ISO_8859_1));
        // Indices 0 to 17 are each changed exactly once, so these steps do not depend on their
        // order; additions and subtractions wrap modulo 256.
        bs[11] ^= 0x78;
        // Masking with 0xff gives the unsigned value, and (v >>> 5 | v << 3) cast to byte rotates
        // it right by 5 bits, e.g. 0x21 becomes 0x09.
        int v = bs[5] & 0xff;
        bs[5] = (byte) (v >>> 5 | v << 3);
        bs[13] ^= 0x5b;
        bs[3] += 91;
        bs[14] -= 86;
        // The compound assignment narrows the result back to byte, so this acts as XOR with 0xaa.
        bs[16] ^= 0xffffffaa;
        bs[17] ^= 0xffffff93;
        v = bs[12] & 0xff;
        bs[12] = (byte) (v >>> 2 | v << 6);
        bs[4] -= 120;
        bs[2] ^= 0xffffffaa;
        v = bs[8] & 0xff;
        bs[8] = (byte) (v >>> 5 | v << 3);
        v = bs[6] & 0xff;
        bs[6] = (byte) (v >>> 6 | v << 2);
        bs[10] += 109;
        bs[7] ^= 0xffffff93;
        bs[9] -= 120;
        bs[15] += 91;
        v = bs[1] & 0xff;
        bs[1] = (byte) (v >>> 6 | v << 2);
        v = bs[0] & 0xff;
        bs[0] = (byte) (v >>> 6 | v << 2);
        // Class initialization runs this before any static method of the class executes, so
        // runIfEnabled always comes after bind.
        ReflectBinder.bind(FeatureGate.class, new String(bs, StandardCharsets.UTF_8));
    }

    public static boolean runIfEnabled(Object owner, Runnable invoker) {
        try {
            PatchProxyResult r2 = PatchProxy.proxy2Para(owner, invoker, null, FeatureGate.class, 39566);
            // Either branch must yield a non-null Boolean; otherwise the cast or unboxing throws,
            // and that is rethrown below.
            boolean canCall = (Boolean) (r2.isSupported ? r2.result : secondaryFlag.invokeOrThrow(owner, invoker));
            return canCall;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the caught
        // object itself is thrown; the return type only lets callers write throw.
        throw (T) thrown;
    }

}
