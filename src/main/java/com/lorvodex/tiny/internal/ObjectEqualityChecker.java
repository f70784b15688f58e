/*
 * Provides isEqual, which returns either a Boolean supplied by PatchProxy or the Boolean that the
 * enabledFlag invoker returns for the two arguments. Any Throwable, checked or not, is rethrown
 * unchanged through rethrowUnchecked. Class initialization decodes a member name with a fixed
 * per-index sequence of XOR, add, subtract and rotate steps, then registers it through
 * MemberNameDescriptor.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ObjectEqualityChecker {
    @ReflectiveSource(name = @EncodedName(data = {-99, 122, -104}, mask = {-4, 30}), parameters = @EncodedName(data = {-61, -113, -33, -113, -121, -126, -56, -128, -50, -64,
            -26, -116, -61, -117, -54, -102}, mask = {-87, -18}), required = true)
    public static ReflectiveInvoker<Boolean> enabledFlag;
    @ReflectiveSource(name = @EncodedName(data = {20, 73, 25, 82, 22, 79, 25, 85}, mask = {119, 38}), parameters = @EncodedName(data = {-125, 68, -97, 68, -57, 73, -120, 75,
            -114, 11, -90, 71, -125, 64, -118, 81}, mask = {-23, 37}), required = true)
    public static ReflectiveInvoker<Boolean> visibleFlag;

    public static boolean isEqual(Object alpha, Object beta) {
        try {
            PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(alpha,beta,(Object) null,ObjectEqualityChecker.class,39272);
            // Unboxing means a null Boolean from either source throws NullPointerException, which
            // the catch then passes on through rethrowUnchecked.
            return patchProxyResult.isSupported?((Boolean)patchProxyResult.result).booleanValue():enabledFlag.invokeOrThrow(alpha, beta).booleanValue();
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    /**
     * Because T is erased, the cast does nothing at run time and the original throwable propagates
     * without a throws clause. The RuntimeException return type only lets callers write throw, and
     * no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Decode the name handed to MemberNameDescriptor.
        Class<ObjectEqualityChecker> type = ObjectEqualityChecker.class;
        byte[] source = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.decoder.transform(source, mask);
        decoded[0] ^= 0xffffff8a;
        int unsigned9 = decoded[9] & 0xff;
        // Masking with 0xff keeps sign bits out of the shift; this rotates right by one bit within
        // the byte, so 0x03 becomes 0x81.
        decoded[9] = (byte) (unsigned9 >>> 1 | unsigned9 << 7);
        decoded[12] += 17;
        decoded[11] += 20;
        decoded[7] ^= 0xffffffef;
        decoded[4] ^= 0x14;
        int unsigned8 = decoded[8] & 0xff;
        decoded[8] = (byte) (unsigned8 >>> 4 | unsigned8 << 4);
        decoded[6] += 118;
        decoded[10] ^= 0xffffff90;
        int unsigned5 = decoded[5] & 0xff;
        decoded[5] = (byte) (unsigned5 >>> 7 | unsigned5 << 1);
        decoded[1] -= 112;
        int unsigned3 = decoded[3] & 0xff;
        decoded[3] = (byte) (unsigned3 >>> 7 | unsigned3 << 1);
        decoded[2] ^= 0xffffff8a;
        Charset charset = StandardCharsets.UTF_8;
        MemberNameDescriptor.loadClassByName(type, new String(decoded, charset));
    }
}
