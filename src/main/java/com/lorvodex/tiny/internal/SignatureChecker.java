/*
 * Two static checks compare strings against values that ByteDecoder decodes at call time, followed
 * by small per-byte adjustments. Each check returns a PatchProxy answer instead when one is
 * supported. verifySignature accepts the signature if StringHooks.startsWith reports a match with
 * either of two decoded prefixes, tried in order. checkEnvironment decodes a name, looks it up
 * through ArrayCopyAccess.resolveName, trims the result, and reports whether it contains a second
 * decoded value.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SignatureChecker {
    public static final byte[] keyBytes = {};
    public static final byte[] saltBytes = {};

    public static boolean verifySignature(String signature) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(signature,(Object) null,SignatureChecker.class,39214);
        if(patchProxyResult.isSupported)return((Boolean)patchProxyResult.result).booleanValue();else {
            byte[] source = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
            ByteTransformer decoder = ByteDecoder.decoder;
            byte[] decoded = decoder.transform(source, mask);
            boolean matched = false;
            decoded[0] ^= 9;
            Charset charset = StandardCharsets.UTF_8;
            // The second prefix is decoded only when the first one fails. matched stays false and
            // is what gets returned when neither prefix matches.
            if (!StringHooks.startsWith(signature, new String(decoded, charset))) {
                byte[] fallback = decoder.transform("".getBytes(StandardCharsets.ISO_8859_1),
                        "".getBytes(StandardCharsets.ISO_8859_1));
                fallback[0] ^= 0x51;
                Charset fallbackCharset = StandardCharsets.UTF_8;
                if (!StringHooks.startsWith(signature, new String(fallback, fallbackCharset))) {
                    return matched;
                }
            }
            return true;
        }
    }

    public static boolean checkEnvironment() throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para((Object) null,SignatureChecker.class,39215);
        if(patchProxyResult.isSupported)return((Boolean)patchProxyResult.result).booleanValue();else {
            byte[] source = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
            ByteTransformer decoder = ByteDecoder.decoder;
            byte[] decoded = decoder.transform(source, mask);
            // The steps touch indices 0 to 6, so the decoded array must hold at least seven bytes.
            // Each compound step narrows to 8 bits, so the 0xc6 and 0x9d XORs act only on the low
            // byte.
            decoded[6] -= 73;
            decoded[2] ^= 0xffffffc6;
            decoded[0] ^= 0xffffff9d;
            int unsigned4 = decoded[4] & 0xff;
            decoded[4] = (byte) (unsigned4 >>> 7 | unsigned4 << 1);
            decoded[5] ^= 0xffffffce;
            decoded[1] += 99;
            int unsigned3 = decoded[3] & 0xff;
            decoded[3] = (byte) (unsigned3 >>> 3 | unsigned3 << 5);
            Charset charset = StandardCharsets.UTF_8;
            String value = StringHooks.trim(ArrayCopyAccess.resolveName(new String(decoded, charset)));
            byte[] expected = decoder.transform("".getBytes(StandardCharsets.ISO_8859_1),
                    "".getBytes(StandardCharsets.ISO_8859_1));
            // Indices 0 to 2 are adjusted here, so the expected value needs at least three bytes.
            expected[1] ^= 0x36;
            expected[0] ^= 0x35;
            expected[2] -= 92;
            Charset expectedCharset = StandardCharsets.UTF_8;
            return StringHooks.contains(value, new String(expected, expectedCharset));
        }
    }
}
