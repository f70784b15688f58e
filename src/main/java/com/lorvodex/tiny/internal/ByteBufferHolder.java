/*
 * Holds one required ByteBuffer-typed invoker, described by an encoded name and one encoded
 * parameter, which ByteConverter.toBytes calls to fill a byte array from an encoded buffer. The
 * class initializer hands this class and a decoded UTF-8 string to
 * ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ByteBufferHolder {
    @ReflectMember(name = @EncodedBytes(value = {-66, 4, -83}, key = {-39, 97}), params = @EncodedBytes(value = {-87, 32}, key = {-14, 98}), required = true)
    public static ReflectiveInvoker<ByteBuffer> byteBuffer;

    static {
        // Restores the encoded descriptor and binds the annotated fields of this class
        Class<ByteBufferHolder> owner = ByteBufferHolder.class;
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 to 18 are each changed exactly once, so the order of the steps does not affect
        // the result, but buf needs at least 19 bytes or initialization fails.
        byte[] buf = ByteDecoder.decoder.decode(encoded, key);
        buf[8] ^= 0xffffffc5;
        buf[12] ^= 0xffffffe4;
        buf[1] ^= 0xffffffc5;
        buf[10] += 52;
        int b4 = buf[4] & 0xff;
        buf[4] = (byte) (b4 >>> 4 | b4 << 4);
        int b18 = buf[18] & 0xff;
        // Rotates right by one bit: 0x03 becomes 0x81.
        buf[18] = (byte) (b18 >>> 1 | b18 << 7);
        buf[9] ^= 0xffffffcc;
        buf[14] ^= 0x30;
        buf[0] += 59;
        buf[6] += 48;
        buf[2] ^= 0x30;
        int b15 = buf[15] & 0xff;
        // Rotates left by one bit: 0x81 becomes 0x03.
        buf[15] = (byte) (b15 >>> 7 | b15 << 1);
        buf[7] += 52;
        int b3 = buf[3] & 0xff;
        buf[3] = (byte) (b3 >>> 4 | b3 << 4);
        buf[13] -= 28;
        buf[5] ^= 0xffffffcc;
        int b16 = buf[16] & 0xff;
        buf[16] = (byte) (b16 >>> 4 | b16 << 4);
        int b17 = buf[17] & 0xff;
        buf[17] = (byte) (b17 >>> 7 | b17 << 1);
        buf[11] -= 28;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(owner, new String(buf, charset));
    }
}
