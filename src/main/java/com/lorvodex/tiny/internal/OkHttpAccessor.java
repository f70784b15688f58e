/*
 * Groups five required invokers, each described by an encoded name and an empty parameter list,
 * typed to okhttp3 Headers, ResponseBody and Request and to Integer and Void. These are static
 * fields that callers reach directly. The class initializer passes this class and a descriptor
 * string, decoded and then adjusted byte by byte, to ReflectiveInjector.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkHttpAccessor {
    /**
     * An empty params list means each of these holders is described as taking no arguments.
     */
    @ReflectMember(name = @EncodedBytes(value = {-100, -104, -112, -121, -102}, key = {-1, -12}), params = {}, required = true)
    public static ReflectiveInvoker<Void> voidCache;
    @ReflectMember(name = @EncodedBytes(value = {-76, 44, -67, 45, -71, 59, -81}, key = {-36, 73}), params = {}, required = true)
    public static ReflectiveInvoker<Headers> headersCache;
    @ReflectMember(name = @EncodedBytes(value = {108, 109, 106, 123}, key = {14, 2}), params = {}, required = true)
    public static ReflectiveInvoker<ResponseBody> responseBodyCache;
    @ReflectMember(name = @EncodedBytes(value = {-106, -41, -111, -35}, key = {-11, -72}), params = {}, required = true)
    public static ReflectiveInvoker<Integer> intCache;
    @ReflectMember(name = @EncodedBytes(value = {26, -4, 25, -20, 13, -22, 28}, key = {104, -103}), params = {}, required = true)
    public static ReflectiveInvoker<Request> requestCache;

    static {
        // Restores the encoded descriptor and binds the annotated fields of this class
        Class<OkHttpAccessor> owner = OkHttpAccessor.class;
        byte[] encoded = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 to 15 are each changed exactly once, so any order of these steps gives the
        // same bytes, but buf needs at least 16 of them.
        byte[] buf = ByteDecoder.decoder.decode(encoded, key);
        int b6 = buf[6] & 0xff;
        buf[6] = (byte) (b6 >>> 2 | b6 << 6);
        int b13 = buf[13] & 0xff;
        // Rotates right by six bits, the same as rotating left by two: 0x40 becomes 0x01.
        buf[13] = (byte) (b13 >>> 6 | b13 << 2);
        int b14 = buf[14] & 0xff;
        buf[14] = (byte) (b14 >>> 4 | b14 << 4);
        buf[3] -= 86;
        buf[1] ^= 0xffffffe0;
        buf[2] -= 64;
        buf[10] ^= 0x3c;
        buf[4] ^= 0xffffffe0;
        buf[8] -= 60;
        buf[15] ^= 0x3c;
        // Flips only bit 6: 0x41 becomes 0x01.
        buf[0] ^= 0x40;
        int b7 = buf[7] & 0xff;
        buf[7] = (byte) (b7 >>> 5 | b7 << 3);
        buf[9] -= 86;
        buf[11] ^= 0xffffffaa;
        buf[5] -= 64;
        buf[12] -= 32;
        Charset charset = StandardCharsets.UTF_8;
        // Decoding as UTF-8 turns any malformed sequence into U+FFFD instead of failing.
        ReflectiveInjector.loadClassByName(owner, new String(buf, charset));
    }
}
