package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EntryUtil {
    @HookTarget(name = @EncodedString(data = {-114, 100, -99, 74, -116, 120}, key = {-23, 1}), parameterTypes = {}, enabled = true)
    public static CachedValue<Object> primaryHook;
    @HookTarget(name = @EncodedString(data = {-106, -96, -123, -109, -112, -87, -124, -96}, key = {-15, -59}), parameterTypes = {}, enabled = true)
    public static CachedValue<Object> secondaryHook;

    static {
        Class<EntryUtil> c = EntryUtil.class;
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Decode the embedded descriptor, then undo the per-byte scrambling before binding the hook fields.
        byte[] decoded = ByteMixer.decoder.decode(encoded, key);
        decoded[18] ^= 8;
        decoded[7] -= 82;
        int byte4 = decoded[4] & 0xff;
        decoded[4] = (byte) (byte4 >>> 5 | byte4 << 3);
        decoded[6] ^= 0;
        decoded[17] ^= 8;
        decoded[15] ^= 0;
        decoded[0] ^= 0xffffffdb;
        decoded[3] ^= 0xffffffdb;
        decoded[5] -= 82;
        decoded[9] += 8;
        decoded[16] += 37;
        int byte11 = decoded[11] & 0xff;
        decoded[11] = (byte) (byte11 >>> 3 | byte11 << 5);
        int byte8 = decoded[8] & 0xff;
        decoded[8] = (byte) (byte8 >>> 5 | byte8 << 3);
        int byte10 = decoded[10] & 0xff;
        decoded[10] = (byte) (byte10 >>> 1 | byte10 << 7);
        int byte2 = decoded[2] & 0xff;
        decoded[2] = (byte) (byte2 >>> 1 | byte2 << 7);
        decoded[12] -= 0;
        decoded[14] += 37;
        int byte13 = decoded[13] & 0xff;
        decoded[13] = (byte) (byte13 >>> 3 | byte13 << 5);
        decoded[1] ^= 0xffffffae;
        Charset charset = StandardCharsets.UTF_8;
        ClassInitializer.loadClassByName(c, new String(decoded, charset));
    }

    public static Object invokePrimary(Object target) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(target, null, EntryUtil.class, 35421);
            if (result.isSupported) {
                return result.result;
            }
            return primaryHook.invokeOrThrow(target);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static Object invokeSecondary(Object target) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(target, null, EntryUtil.class, 35422);
            if (result.isSupported) {
                return result.result;
            }
            return secondaryHook.invokeOrThrow(target);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
