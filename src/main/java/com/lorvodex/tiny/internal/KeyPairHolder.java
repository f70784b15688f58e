/*
 * Declares one ReflectiveInvoker<KeyPair> for a parameterless, required member. Class
 * initialization decodes a name with ByteDecoder, XORs its first 33 bytes with 0x47, and calls
 * MemberNameDescriptor.loadClassByName with this class before the field is first read.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

public class KeyPairHolder {
    @ReflectiveSource(name = @EncodedName(data = {14, 96, 7, 96, 27, 100, 29, 96, 34, 96, 16, 85, 8, 108, 27}, mask = {105, 5}), parameters = {}, required = true)
    public static ReflectiveInvoker<KeyPair> keyPairValue;

    static {
        // Decode the name handed to MemberNameDescriptor.
        byte[] source = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.decoder.transform(source, mask);
        for (int i = 0; i < 33; i++) {
            decoded[i] ^= 0x47;
        }
        Class<KeyPairHolder> type = KeyPairHolder.class;
        Charset charset = StandardCharsets.UTF_8;
        MemberNameDescriptor.loadClassByName(type, new String(decoded, charset));
    }
}
