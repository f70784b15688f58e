/*
 * Declares reflected invokers around Android's KeyGenParameterSpec: one yields a finished spec and
 * four yield KeyGenParameterSpec.Builder values. Java runs the static initializer before any of
 * these static fields is first read, so the name it builds reaches ReflectiveInjector before an
 * invoker is used. Each field's @ReflectTarget carries encoded name and parameter data, with flag
 * set to true.
 */
package com.lorvodex.tiny.internal;

import android.security.keystore.KeyGenParameterSpec;

import java.nio.charset.StandardCharsets;

public class KeyStoreSpecs {

    static {
        final byte[] enc0 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] enc1 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] buf = ByteDecoder.decoder.transform(enc0, enc1);
        // XORs the first 53 bytes with 0x59, so the buffer needs at least 53 bytes; for example
        // 0x7a becomes 0x23.
        for (int i = 0; i < 53; i++) {
            buf[i] ^= 0x59;
        }
        ReflectiveInjector.loadClassByName(KeyStoreSpecs.class, new String(buf, StandardCharsets.UTF_8));
    }

    /**
     * parameterSpec lists no parameter types, while each of the four builder invokers lists
     * exactly one.
     */
    @ReflectTarget(name = @EncodedName(data = {-41, -81, -36, -74, -47}, key = {-75, -38}), parameters = {}, flag = true)
    public static ReflectiveInvoker<KeyGenParameterSpec> parameterSpec;

    @ReflectTarget(name = @EncodedName(data = {-3, 74, -6, 110, -30, 72, -31, 93, -25, 91, -26, 66, -34, 78, -4, 78, -29, 74, -6, 74, -4, 124, -2, 74, -19}, key = {-114, 47}), parameters = @EncodedName(data = {-31, 93, -3, 93, -91, 79, -18, 95, -2, 78, -30, 72, -14, 18, -8, 76, -18, 95, -91, 125, -25, 91, -28, 78, -30, 72, -29, 81, -37, 93, -7, 93, -26, 89, -1, 89, -7, 111, -5, 89, -24}, key = {-117, 60}), flag = true)
    public static ReflectiveInvoker<KeyGenParameterSpec.Builder> primaryKeySpec;

    @ReflectTarget(name = @EncodedName(data = {-84, 39, -85, 3, -85, 54, -70, 49, -85, 35, -85, 43, -80, 44, -100, 42, -66, 46, -77, 39, -79, 37, -70}, key = {-33, 66}), parameters = @EncodedName(data = {57, -97}, key = {98, -35}), flag = true)
    public static ReflectiveInvoker<KeyGenParameterSpec.Builder> secondaryKeySpec;

    @ReflectTarget(name = @EncodedName(data = {-37, 96, -36, 70, -51, 119, -36, 108, -50, 108, -53, 100, -36, 96, -26, 106, -36, 71, -51, 99, -57, 119, -51}, key = {-88, 5}), parameters = @EncodedName(data = {-15, 113, -19, 113, -75, 101, -17, 121, -9, 62, -33, 113, -17, 117}, key = {-101, 16}), flag = true)
    public static ReflectiveInvoker<KeyGenParameterSpec.Builder> fallbackSpec;

    @ReflectTarget(name = @EncodedName(data = {35, -87, 36, -120, 57, -85, 53, -65, 36, -65}, key = {80, -52}), parameters = @EncodedName(data = {94, 113, 111, 92, 115, 92, 43, 81, 100, 83, 98, 19, 86, 73, 119, 84, 107, 90, 62}, key = {5, 61}), flag = true)
    public static ReflectiveInvoker<KeyGenParameterSpec.Builder> signingSpec;
}
