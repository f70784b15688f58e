/*
 * Holds a shared empty byte array and turns byte arrays into strings with the platform default
 * charset, unless PatchProxy supplies the result.
 */
package com.lorvodex.shield.http;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class Constants {
    public static byte[] emptyBytes = new byte[0];

    public static String decodeString(byte[] b) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(b, null, Constants.class, 20195);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return new String(b);
    }
}
