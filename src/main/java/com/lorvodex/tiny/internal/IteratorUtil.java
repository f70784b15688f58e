package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class IteratorUtil {

    @EncodedField(value = @EncodedValue(data = {51, 62, 40, 17, 62, 39, 47}, key = {91, 95}), fallback = {}, lazy = true)
    public static CachedValue<Boolean> flagValue;

    @EncodedField(value = @EncodedValue(data = {54, 126, 32, 111}, key = {88, 27}), fallback = {}, lazy = true)
    public static CachedValue<Object> objectValue;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        int b12 = decoded[12] & 0xff;
        decoded[12] = (byte) (b12 >>> 7 | b12 << 1);
        int b3 = decoded[3] & 0xff;
        decoded[3] = (byte) (b3 >>> 7 | b3 << 1);
        decoded[1] -= 57;
        decoded[5] -= 115;
        decoded[7] -= 106;
        decoded[14] -= 115;
        decoded[8] ^= 0xffffff96;
        decoded[9] -= 57;
        int b13 = decoded[13] & 0xff;
        decoded[13] = (byte) (b13 >>> 6 | b13 << 2);
        decoded[15] ^= 0x73;
        int b17 = decoded[17] & 0xff;
        decoded[17] = (byte) (b17 >>> 4 | b17 << 4);
        decoded[0] ^= 0xffffffd8;
        decoded[11] ^= 0xffffffd8;
        decoded[4] ^= 0xffffffc7;
        decoded[2] ^= 0xffffff96;
        decoded[6] += 40;
        int b16 = decoded[16] & 0xff;
        decoded[16] = (byte) (b16 >>> 6 | b16 << 2);
        int b10 = decoded[10] & 0xff;
        decoded[10] = (byte) (b10 >>> 7 | b10 << 1);
        ClassInitializer.loadClassByName(IteratorUtil.class, new String(decoded, StandardCharsets.UTF_8));
    }

    public static boolean getFlag(Object targetObject) {
        try {
            PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(targetObject, null, IteratorUtil.class, 37683);
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            }
            return flagValue.invokeOrThrow(targetObject);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object getObject(Object targetObject) {
        try {
            PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(targetObject, null, IteratorUtil.class, 37685);
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result;
            }
            return objectValue.invokeOrThrow(targetObject);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
