/*
 * Registers itself with ReflectiveInjector under a name built in its static initializer and
 * exposes one invoker whose result is an InputStream.
 */
package com.lorvodex.tiny.internal;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamSpecs {

    static {
        final byte[] enc0 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] enc1 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] buf = ByteDecoder.decoder.transform(enc0, enc1);
        // Only the first 32 bytes are XORed with 0x6b, so the buffer needs at least that many.
        for (int i = 0; i < 32; i++) {
            buf[i] ^= 0x6b;
        }
        ReflectiveInjector.loadClassByName(StreamSpecs.class, new String(buf, StandardCharsets.UTF_8));
    }

    @ReflectTarget(name = @EncodedName(data = {119, 60, 125, 34}, key = {24, 76}), parameters = @EncodedName(data = {-12, -86, -24, -86, -80, -89, -1, -91, -7, -27, -51, -65, -20, -94, -16, -84}, key = {-98, -53}), flag = true)
    public static ReflectiveInvoker<InputStream> streamMethod;
}
