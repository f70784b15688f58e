/*
 * Keeps two MethodHolder fields and sends resolveObject through the objectValue holder. PatchProxy
 * may answer first; otherwise objectValue.invokeChecked runs on obj and its result is returned as
 * is. Every throwable raised on the way leaves through rethrowUnchecked unchanged, so callers see
 * checked exceptions without a throws clause. Class initialization decodes a member name with
 * per-index XOR, subtraction and rotation steps and registers it with
 * MemberNameDescriptor.loadClassByName.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ObjectProxyHolder {
    @ReflectiveSource(name = @EncodedName(data = {-106, 4, -115, 13}, mask = {-2, 101}), parameters = @EncodedName(data = {-35, -20, -20, -63, -16, -63, -88, -52, -25, -50,
            -31, -114, -55, -62, -20, -59, -27, -44, -67}, mask = {-122, -96}), required = true)
    public static MethodHolder<Integer> counterValue;
    @ReflectiveSource(name = @EncodedName(data = {127, 80, 124, 64, 100, 71, 104, 123, 98, 91, 67, 64, 97, 89}, mask = {13, 53}), parameters = @EncodedName(data = {-119, 41,
            -107, 41, -51, 36, -126, 38, -124, 102, -84, 42, -119, 45, -128, 60}, mask = {-29, 72}), required = true)
    public static MethodHolder<Object> objectValue;

    public static Object resolveObject(Object obj) {
        try {
            PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj,(Object) null,ObjectProxyHolder.class,39248);
            if(patchProxyResult.isSupported)return patchProxyResult.result;
            Object result = objectValue.invokeChecked(obj);
            return result;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    /**
     * This is an unchecked cast to an erased T; it rethrows the same object and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Decode the name handed to MemberNameDescriptor.
        Class<ObjectProxyHolder> type = ObjectProxyHolder.class;
        byte[] source = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.decoder.transform(source, mask);
        // A compound XOR on a byte narrows back to 8 bits, so this flips only the bits set in
        // 0xbe. The subtraction steps wrap the same way, modulo 256.
        decoded[6] ^= 0xffffffbe;
        decoded[7] -= 76;
        decoded[14] -= 39;
        int unsigned12 = decoded[12] & 0xff;
        decoded[12] = (byte) (unsigned12 >>> 1 | unsigned12 << 7);
        int unsigned11 = decoded[11] & 0xff;
        decoded[11] = (byte) (unsigned11 >>> 7 | unsigned11 << 1);
        int unsigned5 = decoded[5] & 0xff;
        // Rotates left by three bits within the byte, so 0x21 becomes 0x09.
        decoded[5] = (byte) (unsigned5 >>> 5 | unsigned5 << 3);
        decoded[13] -= 39;
        decoded[2] -= 76;
        decoded[0] ^= 0x4c;
        decoded[1] ^= 0xffffffd9;
        int unsigned4 = decoded[4] & 0xff;
        // Swaps the two nibbles. Without the 0xff mask, a negative byte such as 0x81 would give
        // 0xF8 instead of 0x18.
        decoded[4] = (byte) (unsigned4 >>> 4 | unsigned4 << 4);
        int unsigned10 = decoded[10] & 0xff;
        decoded[10] = (byte) (unsigned10 >>> 1 | unsigned10 << 7);
        decoded[16] -= 66;
        decoded[15] -= 70;
        decoded[3] ^= 0x46;
        decoded[8] ^= 0x46;
        decoded[9] ^= 0xffffffbe;
        Charset charset = StandardCharsets.UTF_8;
        MemberNameDescriptor.loadClassByName(type, new String(decoded, charset));
    }
}
