/*
 * Holds reflective handles for the `java.security.Signature` calls that `KeyStoreSigner.sign`
 * makes. These are feeding bytes, initializing with a private key and taking the result bytes,
 * plus two `Signature` factories: one taking an algorithm and a `Provider`, one taking the
 * algorithm alone. Each field's annotation holds an encoded member name and parameter type names,
 * which `FieldInfoReader` decodes. The static initializer XORs the first 23 bytes of
 * `ByteDecoder.codec` output with 41 and passes the resulting class name, with this class, to
 * `ReflectiveInjector.loadClassByName`.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.StandardCharsets;
import java.security.Signature;

public class SignatureHelper {
    /**
     * One encoded parameter type; `sign` calls it with the content bytes.
     */
    @EncodedField(encrypted = true, nameInfo = @EncodedData(cipherText = {58, 88, 43, 73, 59, 77}, key = {79, 40}), signatureInfo = @EncodedData(cipherText = {-121, -60}, key = {-36, -122}))
    public static ReflectiveInvoker<Void> updateMethod;

    /**
     * An empty `signatureInfo` makes `resolveNameAndParams` give a zero-length parameter array, so
     * a no-argument member is looked up.
     */
    @EncodedField(encrypted = true, nameInfo = @EncodedData(cipherText = {17, -86, 5, -83}, key = {98, -61}), signatureInfo = {})
    public static ReflectiveInvoker<byte[]> digestBytes;

    /**
     * One encoded parameter type; `sign` uses this factory only after a `NoSuchAlgorithmException`
     * from the provider-bound one.
     */
    @EncodedField(encrypted = true, nameInfo = @EncodedData(cipherText = {95, -12, 76, -40, 86, -30, 76, -16, 86, -14, 93}, key = {56, -111}), signatureInfo = @EncodedData(cipherText = {19, 119, 15, 119, 87, 122, 24, 120, 30, 56, 42, 98, 11, 127, 23, 113}, key = {121, 22}))
    public static TypedHolder<Signature> defaultSignatureHolder;

    /**
     * Two encoded parameter types, matching the algorithm name and the `Provider` that `sign`
     * passes.
     */
    @EncodedField(encrypted = true, nameInfo = @EncodedData(cipherText = {-103, -25, -118, -53, -112, -15, -118, -29, -112, -31, -101}, key = {-2, -126}), signatureInfo = {
            @EncodedData(cipherText = {37, -90, 57, -90, 97, -85, 46, -87, 40, -23, 28, -77, 61, -82, 33, -96}, key = {79, -57}),
            @EncodedData(cipherText = {123, 72, 103, 72, 63, 90, 116, 74, 100, 91, 120, 93, 104, 7, 65, 91, 126, 95, 120, 77, 116, 91}, key = {17, 41})
    })
    public static TypedHolder<Signature> signatureHolder;

    /**
     * One encoded parameter type; `sign` calls it with the private key before any bytes are fed.
     */
    @EncodedField(encrypted = true, nameInfo = @EncodedData(cipherText = {85, -97, 85, -123, 111, -104, 91, -97}, key = {60, -15}), signatureInfo = @EncodedData(cipherText = {19, -116, 15, -116, 87, -98, 28, -114, 12, -97, 16, -103, 0, -61, 41, -97, 16, -101, 24, -103, 28, -90, 28, -108}, key = {121, -19}))
    public static ReflectiveInvoker<Void> initSignMethod;

    static {
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.codec.decode(data, key);
        // The buffer must hold at least 23 bytes or class initialization fails.
        for (int i = 0; i < 23; i++) {

            decoded[i] = (byte) (decoded[i] ^ 41);

        }
        String targetName = new String(decoded, StandardCharsets.UTF_8);

        ReflectiveInjector.loadClassByName(SignatureHelper.class, targetName);
    }

}
