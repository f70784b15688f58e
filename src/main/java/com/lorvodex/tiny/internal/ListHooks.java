/*
 * During class initialization, decodes a name from bytes and passes it, together with this class,
 * to ReflectiveInjector. The class holds one reflective invoker that yields a List.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ListHooks {
    static {
        // Decode the target name and hand it to the injector together with this class
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringCodec.DEFAULT.decode(encoded, key);
        // Requires decode to return at least 26 bytes. Only that prefix is XORed with the mask.
        for (int i = 0; i < 26; i++) {
            decoded[i] ^= 0x37;
        }
        Class<ListHooks> hookClass = ListHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(hookClass, new String(decoded, charset));
    }

    /**
     * Its params list is empty, so under the receiver-first pattern of the ContextHooks wrappers,
     * this invoker takes only the receiver.
     */
    @HookField(
            name = @EncodedText(data = {-53, 41, -40, 8, -62, 63, -1, 41, -34, 58, -55, 62, -33}, key = {-84, 76}),
            params = {},
            flag = true
    )
    public static ReflectiveInvoker<List> listHook;

}
