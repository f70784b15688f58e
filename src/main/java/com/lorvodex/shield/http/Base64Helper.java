/*
 * Converts between strings and bytes using the standard java.util.Base64 alphabet, and each method
 * first lets PatchProxy supply the result.
 */
package com.lorvodex.shield.http;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Base64;

public class Base64Helper {
    public static byte[] decode(String s) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(s, null, Base64Helper.class, 20193);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // The basic decoder throws IllegalArgumentException for characters outside the alphabet,
        // line breaks included.
        return Base64.getDecoder().decode(s);
    }

    public static String encodeToString(byte[] input) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(input, null, Base64Helper.class, 20194);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Base64.getEncoder().encodeToString(input);
    }
}
