/*
 * Holds one annotated static MethodHolder for a UUID-valued member. During class initialization it
 * applies a fixed series of per-byte XOR, add and rotate steps to a decoded byte sequence, then
 * passes the UTF-8 result, with this class, to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UuidFieldHolder {

    @FieldInfo(
            isStatic = true,
            name = @EncodedInfo(
                    key = {99, -64},
                    encoded = {13, -95, 14, -91, 54, -107, 42, -124, 37, -78, 12, -83, 33, -71, 23, -91, 16}),
            signature = @EncodedInfo(
                    key = {110, 24},
                    encoded = {53, 90})
    )
    public static MethodHolder<UUID> uuidHolder;

    static {
        Class<UuidFieldHolder> currentClass = UuidFieldHolder.class;
        byte[] encoded = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        decoded[12] ^= 3;
        decoded[5] += 123;
        // Compound assignment narrows to byte, so XOR with 0xffffff97 acts as XOR with 0x97. The
        // steps reach indices 0 to 13, so at least 14 bytes are needed.
        decoded[9] ^= 0xffffff97;
        decoded[7] ^= 3;
        decoded[3] ^= 0xffffffee;
        decoded[8] += 105;
        decoded[0] ^= 0xffffff85;
        int value13 = decoded[13] & 0xff;
        // Rotates the byte right by 1 within 8 bits. For example, 0x03 becomes 0x01 | 0x180 =
        // 0x181, which narrows to 0x81.
        decoded[13] = (byte) (value13 >>> 1 | value13 << 7);
        decoded[2] += 3;
        decoded[6] ^= 0xffffff85;
        decoded[4] -= 18;
        int value11 = decoded[11] & 0xff;
        decoded[11] = (byte) (value11 >>> 4 | value11 << 4);
        int value1 = decoded[1] & 0xff;
        decoded[1] = (byte) (value1 >>> 3 | value1 << 5);
        int value10 = decoded[10] & 0xff;
        decoded[10] = (byte) (value10 >>> 5 | value10 << 3);
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }
}
