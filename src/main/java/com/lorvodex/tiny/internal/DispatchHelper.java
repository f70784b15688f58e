/*
 * Holds reflected invokers that the static initializer registers through ReflectiveInjector, and
 * exposes dispatch, which passes a target and a flag to voidMethod unless PatchProxy takes the
 * call first.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

import java.nio.charset.StandardCharsets;

public class DispatchHelper {

    static {
        final byte[] enc0 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] enc1 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] buf = ByteDecoder.decoder.transform(enc0, enc1);
        // Only the first 41 bytes are XORed with 0x2c, so the buffer from ByteDecoder must hold at
        // least 41 bytes; for example 0x41 becomes 0x6d.
        for (int i = 0; i < 41; i++) {
            buf[i] ^= 0x2c;
        }
        ReflectiveInjector.loadClassByName(DispatchHelper.class, new String(buf, StandardCharsets.UTF_8));
    }

    @ReflectTarget(name = @EncodedName(data = {4, -97, 3}, key = {119, -6}), parameters = @EncodedName(data = {-74, -121, -69, -124, -79, -119, -70}, key = {-44, -24}), flag = true)
    public static ReflectiveInvoker<Void> voidMethod;

    @ReflectTarget(name = @EncodedName(data = {-82, -54, -96, -43, -84, -41, -88, -28, -93, -63, -98, -64, -71}, key = {-51, -91}), parameters = {@EncodedName(data = {-91, 23, -88, 20, -94, 25, -87}, key = {-57, 120}), @EncodedName(data = {-35, -40, -48, -37, -38, -42, -47}, key = {-65, -73})}, flag = true)
    public static ReflectiveInvoker<Boolean> flagMethod;

    public static void dispatch(Object target, boolean flag) throws Throwable {
        // The flag is boxed because PatchProxy receives its parameters as objects; null stands
        // where instance methods pass this.
        if (PatchProxy.proxyVoid2Para(target, new Boolean(flag), null, DispatchHelper.class, 38492)) {
            return;
        }
        voidMethod.invoke(target, flag);
    }
}
