/*
 * Declares two MethodHolder<String> fields: primaryString names a member with two encoded
 * parameter types, and secondaryString names one with a single parameter. Class initialization
 * decodes a name of at least 19 bytes with ByteDecoder and applies a fixed per-index mix of XOR,
 * add, subtract, bit inversion and 8-bit rotation. It then registers the result with this class
 * through MemberNameDescriptor.loadClassByName before either field is first read.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringHolders {
    @ReflectiveSource(name = @EncodedName(data = {-71, -117, -65, -118, -72, -128}, mask = {-36, -27}), parameters = {@EncodedName(data = {118, 103, 106, 103, 50, 106, 125,
            104, 123, 40, 79, 114, 110, 111, 114, 97}, mask = {28, 6}),
            @EncodedName(data = {86, -43, 74, -43, 18, -40, 93, -38, 91, -102, 111, -64, 78, -35, 82, -45}, mask = {60, -76})}, required = true)
    public static MethodHolder<String> primaryString;
    @ReflectiveSource(name = @EncodedName(data = {85, -54, 83, -53, 84, -63}, mask = {48, -92}), parameters = @EncodedName(data = {111, -19, 115, -19, 43, -32, 100, -30, 98,
            -94, 86, -8, 119, -27, 107, -21}, mask = {5, -116}), required = true)
    public static MethodHolder<String> secondaryString;

    static {
        // Decode the name handed to MemberNameDescriptor.
        Class<StringHolders> type = StringHolders.class;
        byte[] source = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.decoder.transform(source, mask);
        decoded[18] += 63;
        decoded[2] ^= 0x3f;
        int unsigned7 = decoded[7] & 0xff;
        // Rotates left by one bit within the byte, so 0x81 becomes 0x03; the 0xff mask keeps sign
        // extension out of the shift.
        decoded[7] = (byte) (unsigned7 >>> 7 | unsigned7 << 1);
        int unsigned16 = decoded[16] & 0xff;
        decoded[16] = (byte) (unsigned16 >>> 4 | unsigned16 << 4);
        decoded[0] ^= 0x34;
        int unsigned17 = decoded[17] & 0xff;
        // Rotates left by two bits, so 0x41 becomes 0x05.
        decoded[17] = (byte) (unsigned17 >>> 6 | unsigned17 << 2);
        decoded[4] ^= 0x5a;
        int unsigned5 = decoded[5] & 0xff;
        decoded[5] = (byte) (unsigned5 >>> 7 | unsigned5 << 1);
        decoded[14] ^= 0x34;
        decoded[15] ^= 0x5a;
        decoded[8] -= 52;
        decoded[9] += 63;
        decoded[1] -= 52;
        // XOR with all ones inverts every bit of the byte, the same as applying ~.
        decoded[13] ^= 0xffffffff;
        int unsigned6 = decoded[6] & 0xff;
        decoded[6] = (byte) (unsigned6 >>> 7 | unsigned6 << 1);
        decoded[12] ^= 0xffffffff;
        decoded[10] -= 90;
        // Decrements by one, wrapping 0x00 to 0xFF.
        decoded[11]--;
        int unsigned3 = decoded[3] & 0xff;
        decoded[3] = (byte) (unsigned3 >>> 7 | unsigned3 << 1);
        Charset charset = StandardCharsets.UTF_8;
        MemberNameDescriptor.loadClassByName(type, new String(decoded, charset));
    }
}
