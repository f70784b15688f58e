package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

import java.nio.charset.StandardCharsets;

public class ExceptionFormatter {

    @EncodedField(value = @EncodedValue(data = {-108, -10, -121, -48, -110, -26, -128, -10}, key = {-13, -109}), fallback = {}, lazy = true)
    public static CachedValue<Throwable> throwableValue;

    @EncodedField(value = @EncodedValue(data = {28, 45, 5, 49, 24, 12, 24, 62, 15, 52, 56, 45, 13, 60, 9}, key = {108, 95}), fallback = {}, lazy = true)
    public static CachedValue<Void> voidValue;

    @EncodedField(value = @EncodedValue(data = {-101, 111, -120, 71, -103, 121, -113, 107, -101, 111}, key = {-4, 10}), fallback = {}, lazy = true)
    public static CachedValue<String> stringValue;

    @EncodedField(value = @EncodedValue(data = {127, -69, 122, -116, 107, -81, 110, -83, 123, -84, 109, -70, 122}, key = {30, -33}), fallback = @EncodedValue(data = {-18, 80, -14, 80, -86, 93, -27, 95, -29, 31, -48, 89, -10, 94, -13, 80, -26, 93, -31}, key = {-124, 49}), lazy = true)
    public static CachedValue<Void> voidResult;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        decoded[6] += 29;
        decoded[2] -= 55;
        decoded[8] ^= 0x54;
        int b15 = decoded[15] & 0xff;
        decoded[15] = (byte) (b15 >>> 7 | b15 << 1);
        int b13 = decoded[13] & 0xff;
        decoded[13] = (byte) (b13 >>> 6 | b13 << 2);
        int b5 = decoded[5] & 0xff;
        decoded[5] = (byte) (b5 >>> 6 | b5 << 2);
        decoded[3] += 29;
        decoded[7] ^= 0x1d;
        decoded[1] += 77;
        decoded[12] += 84;
        decoded[11] ^= 0xffffffb3;
        decoded[18] += 77;
        decoded[9] ^= 0x37;
        decoded[17] ^= 0x37;
        int b10 = decoded[10] & 0xff;
        decoded[10] = (byte) (b10 >>> 5 | b10 << 3);
        int b16 = decoded[16] & 0xff;
        decoded[16] = (byte) (b16 >>> 7 | b16 << 1);
        decoded[4] ^= 0x54;
        decoded[0] ^= 0xffffffb3;
        int b14 = decoded[14] & 0xff;
        decoded[14] = (byte) (b14 >>> 1 | b14 << 7);
        ClassInitializer.loadClassByName(ExceptionFormatter.class, new String(decoded, StandardCharsets.UTF_8));
    }

    public static void handleError(Object objectToCatch, Throwable throwable) {
        try {
            if (PatchProxy.proxyVoid2Para(objectToCatch, throwable, null, ExceptionFormatter.class, 37725)) {
                return;
            }
            voidResult.invokeOrThrow(objectToCatch, throwable);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
