/*
 * Holds one annotated static MethodHolder for a Float-valued member. During class initialization
 * it decodes a byte sequence into a UTF-8 name and passes it, with this class, to
 * ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FloatFieldHolder {

    @FieldInfo(
            isStatic = true,
            name = @EncodedInfo(
                    key = {-106, 83},
                    encoded = {-32, 50, -6, 38, -13, 28, -16}),
            signature = @EncodedInfo(
                    key = {-81, 112},
                    encoded = {-55, 28, -64, 17, -37})
    )
    public static MethodHolder<Float> floatValue;

    static {
        Class<FloatFieldHolder> currentClass = FloatFieldHolder.class;
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // Compound assignment narrows back to byte, so XOR with 0xffffff99 changes the byte
        // exactly as XOR with 0x99 would. The steps touch indices 0 to 14, so the decoded array
        // needs at least 15 bytes.
        decoded[5] ^= 0xffffff99;
        decoded[10] ^= 0x70;
        decoded[2] += 94;
        int value0 = decoded[0] & 0xff;
        // Rotates the byte left by 2 within 8 bits. For example, 0xC1 gives 0x03 | 0x304 = 0x307,
        // which narrows to 0x07.
        decoded[0] = (byte) (value0 >>> 6 | value0 << 2);
        decoded[3] ^= 0x42;
        decoded[7] += 112;
        int value12 = decoded[12] & 0xff;
        decoded[12] = (byte) (value12 >>> 4 | value12 << 4);
        decoded[9] -= 66;
        decoded[6] ^= 0x42;
        decoded[8] ^= 0xffffffa2;
        decoded[13] += 94;
        int value1 = decoded[1] & 0xff;
        decoded[1] = (byte) (value1 >>> 4 | value1 << 4);
        decoded[4] -= 103;
        int value14 = decoded[14] & 0xff;
        decoded[14] = (byte) (value14 >>> 3 | value14 << 5);
        decoded[11] ^= 0x70;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }
}
