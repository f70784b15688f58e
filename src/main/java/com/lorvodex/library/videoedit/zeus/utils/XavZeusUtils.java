/*
 * Static helpers that translate values for the engine: GL texture formats become engine format
 * codes, and integer timestamps become floating-point values by dividing by 1,000,000 or by 1000.
 * Each helper first offers the call to PatchProxy and returns its result when supported.
 */
package com.lorvodex.library.videoedit.zeus.utils;

import android.opengl.GLES20;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavZeusUtils {
    private static final String TAG = "XavZeusUtils";

    // Maps a GL texture format to the engine's format code, -1 if unsupported
    public static int convertTextureFormat(int texFormat) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(new Integer(texFormat), null, XavZeusUtils.class,
                66841);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        // ALPHA and LUMINANCE share code 1, and every format not listed falls through to -1.
        switch (texFormat) {
            case GLES20.GL_ALPHA:
            case GLES20.GL_LUMINANCE:
                return 1;
            case GLES20.GL_RGBA:
                return 2;
            case GLES20.GL_RGB:
                return 4;
        }
        return -1;
    }

    /**
     * Divides by 1,000,000, so 1500000 gives 1.5.
     */
    public static double convertTime(long timeUs) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(new Long(timeUs), null, XavZeusUtils.class, 66839);
        if (patchProxyResult.isSupported) {
            return (Double) patchProxyResult.result;
        }
        return timeUs / 1000000.0;
    }

    /**
     * Divides by 1000, so 2500 gives 2.5; XavZeusFxText uses this for the text's start and last
     * times.
     */
    public static double convertInterfaceTime(long interfaceTime) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(new Long(interfaceTime), null, XavZeusUtils.class,
                66840);
        if (patchProxyResult.isSupported) {
            return (Double) patchProxyResult.result;
        }
        return interfaceTime / 1000.0;
    }
}
