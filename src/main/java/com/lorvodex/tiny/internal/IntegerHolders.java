/*
 * Declares three static ReflectiveInvoker<Integer> fields, each naming a parameterless, required
 * member through an EncodedName annotation. The static initializer decodes a name with
 * ByteDecoder, XORs it byte by byte, and passes it with this class to
 * MemberNameDescriptor.loadClassByName; Java runs it once, before any field is first accessed.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class IntegerHolders {
    @ReflectiveSource(name = @EncodedName(data = {-72, 101, -85}, mask = {-33, 0}), parameters = {}, required = true)
    public static ReflectiveInvoker<Integer> firstIntValue;
    @ReflectiveSource(name = @EncodedName(data = {90, 96, 93, 119, 91, 104, 91, 107, 74, 68, 80, 97, 121, 96, 74}, mask = {62, 5}), parameters = {}, required = true)
    public static ReflectiveInvoker<Integer> secondIntValue;
    @ReflectiveSource(name = @EncodedName(data = {-106, 127, -123, 91, -97, 126, -72, 116, -110, 104, -108, 119, -108, 116, -123}, mask = {-15, 26}), parameters = {}, required = true)
    public static ReflectiveInvoker<Integer> thirdIntValue;

    static {
        // Decode the name handed to MemberNameDescriptor.
        byte[] source = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.decoder.transform(source, mask);
        // The loop needs at least 41 decoded bytes, or ArrayIndexOutOfBoundsException stops class
        // initialization.
        for (int i = 0; i < 41; i++) {
            decoded[i] ^= 0x3c;
        }
        Class<IntegerHolders> type = IntegerHolders.class;
        Charset charset = StandardCharsets.UTF_8;
        MemberNameDescriptor.loadClassByName(type, new String(decoded, charset));
    }
}
