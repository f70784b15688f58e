/*
 * Returns a UUID string from native code, unless PatchProxy reports isSupported, in which case its
 * result is returned instead.
 */
package com.lorvodex.library.videoedit.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavUUIDUtil {
    public static String generateUUID() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, XavUUIDUtil.class, 66526);
        return proxyResult.isSupported? (String) proxyResult.result: nativeGenerateUUID();
    }
    private native static String nativeGenerateUUID();
}
