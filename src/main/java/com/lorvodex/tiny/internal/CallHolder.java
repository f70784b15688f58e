/*
 * Provides one reflective handle to an okhttp `Call` operation. The handle is a static field whose
 * annotation holds the member name and parameter type as encoded byte pairs. The static
 * initializer builds a class name from `ByteDecoder.codec` output and reshapes it in place with
 * fixed per-index XOR, add/subtract and 8-bit rotate steps. It then passes this class and that
 * name to `ReflectiveInjector.loadClassByName`.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.StandardCharsets;

import okhttp3.Call;

public class CallHolder {
    /**
     * `FieldInfoReader` turns each `cipherText`/`key` pair into a string through its decoder.
     * Because `encrypted` is true, `resolveNameAndParams` also loads the `signatureInfo` string as
     * a parameter class.
     */
    @EncodedField(encrypted = true, nameInfo = @EncodedData(cipherText = {-97, 67, -122, 101, -112, 74, -99}, key = {-15, 38}), signatureInfo = @EncodedData(cipherText = {-92, -106, -93, -119, -65, -115, -8, -45, -103, -104, -70, -120, -82, -114, -65}, key = {-53, -3}))
    public static ReflectiveInvoker<Call> call;

    static {

        byte[] data;
        data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 through 19 are each rewritten exactly once, so the order of the steps below
        // does not change the result. The buffer must hold at least 20 bytes, or an
        // `ArrayIndexOutOfBoundsException` ends class initialization.
        byte[] decoded = ByteDecoder.codec.decode(data, key);
        int offset = 0;
        decoded[offset + 12] = (byte) ((decoded[offset + 12] & 255) << 4 | (decoded[offset + 12] & 255) >>> 4);
        decoded[18] = (byte) (73 ^ decoded[18]);
        decoded[2] = (byte) (decoded[2] - 54);
        decoded[5] = (byte) (decoded[5] ^ 80);
        decoded[9] = (byte) (decoded[9] ^ 80);
        decoded[19] = (byte) (decoded[19] - 54);
        decoded[6] = (byte) (decoded[6] ^ 54);
        decoded[10] = (byte) (decoded[10] + 52);
        decoded[16] = (byte) (80 + decoded[16]);
        decoded[7] = (byte) ((decoded[7] & 255) >>> 6 | (decoded[7] & 255) << 2);
        decoded[8] = (byte) ((decoded[8] & 255) << 4 | (decoded[8] & 255) >>> 4);
        decoded[0] = (byte) (decoded[0] ^ 204);
        decoded[4] = (byte) (decoded[4] + 73);
        decoded[17] = (byte) ((decoded[17] & 255) << 5 | (decoded[17] & 255) >>> 3);
        decoded[13] = (byte) ((decoded[13] & 255) << 5 | (decoded[13] & 255) >>> 3);
        decoded[3] = (byte) ((decoded[3] & 255) << 5 | (decoded[3] & 255) >>> 3);
        decoded[15] = (byte) (decoded[15] + 80);
        decoded[11] = (byte) (decoded[11] ^ 204);
        decoded[1] = (byte) (decoded[1] ^ 54);
        decoded[14] = (byte) (decoded[14] ^ 73);
        // The reshaped bytes are read as UTF-8 to give the class name handed to the injector
        // together with this holder class.
        String targetName = new String(decoded, StandardCharsets.UTF_8);
        ReflectiveInjector.loadClassByName(CallHolder.class, targetName);
    }
}
