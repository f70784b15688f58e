/*
 * Provides mediaTypeCache, a required holder that returns an okhttp3 MediaType and is described by
 * an encoded name and one encoded parameter. The class initializer decodes a byte string, adjusts
 * it byte by byte and passes it with this class to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;

public class MediaTypeHolder {
    @ReflectMember(name = @EncodedBytes(value = {42, -21, 40, -7, 63}, key = {90, -118}), params = @EncodedBytes(value = {125, -28, 97, -28, 57, -23, 118, -21, 112, -85,
            68, -15, 101, -20, 121, -30}, key = {23, -123}), required = true)
    public static MethodHolder<MediaType> mediaTypeCache;

    static {
        // Restores the encoded descriptor and binds the annotated fields of this class
        Class<MediaTypeHolder> owner = MediaTypeHolder.class;
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 to 16 are each changed exactly once, so buf needs at least 17 bytes; any extra
        // bytes pass through unchanged.
        byte[] buf = ByteDecoder.decoder.decode(encoded, key);
        buf[3] += 74;
        buf[6] -= 118;
        buf[10] -= 118;
        int b8 = buf[8] & 0xff;
        buf[8] = (byte) (b8 >>> 1 | b8 << 7);
        int b12 = buf[12] & 0xff;
        // Rotates right by five bits: 0x20 becomes 0x01.
        buf[12] = (byte) (b12 >>> 5 | b12 << 3);
        buf[0] += 103;
        buf[14] += 103;
        buf[13] ^= 0x67;
        int b11 = buf[11] & 0xff;
        buf[11] = (byte) (b11 >>> 5 | b11 << 3);
        buf[1] ^= 0x76;
        int b2 = buf[2] & 0xff;
        buf[2] = (byte) (b2 >>> 7 | b2 << 1);
        int b16 = buf[16] & 0xff;
        // Rotates right by two bits: 0x04 becomes 0x01.
        buf[16] = (byte) (b16 >>> 2 | b16 << 6);
        buf[4] ^= 0xffffffb6;
        buf[7] ^= 0x2e;
        buf[15] += 46;
        buf[9] ^= 0x2e;
        buf[5] ^= 0xffffffb6;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(owner, new String(buf, charset));
    }
}
