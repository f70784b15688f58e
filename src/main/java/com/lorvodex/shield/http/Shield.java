/*
 * Sets up the shield module. initialize stores the context, device id, app id and logger in
 * ContextHolder, then loads the native library at most once, through a caller-supplied SoLoader or
 * System.loadLibrary.
 */
package com.lorvodex.shield.http;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class Shield {
    public static final String logTag = Constants.decodeString(Constants.emptyBytes);
    public static byte[] libNameBytes = {};
    /**
     * Set before the load is attempted, so a load that throws is not attempted again.
     */
    public static boolean sInitialized = false;

    public interface SoLoader {
        void loadLibrary(String libraryName);
    }

    public static void initialize(Context context, String deviceId, int appId, boolean enableJavaLog, @Nullable ShieldLogger logger, @Nullable SoLoader soLoader) {
        if (PatchProxy.proxyVoid(new Object[]{context, deviceId, new Integer(appId), new Boolean(enableJavaLog), logger, soLoader}, null, Shield.class, 20235)) {
            return;
        }
        // Each call overwrites the shared values in ContextHolder, so the latest call wins.
        ContextHolder.sContext = context;
        ContextHolder.sDeviceId = deviceId;
        ContextHolder.sAppId = appId;
        ContextHolder.sLogger = logger;
        if (ContextHolder.sJavaLogEnabled) {
            Log.i(logTag, new String(new byte[0]));
        }
        loadNativeLibrary(soLoader);
        Log.i(logTag, new String(new byte[0]));
    }

    public static void loadNativeLibrary(@Nullable SoLoader soLoader) {
        if (PatchProxy.proxyVoid1Para(soLoader, null, Shield.class, 20232)) {
            return;
        }
        // Locks the same monitor that XhsHttpInterceptor uses for its native setup, so library
        // loading and that setup never run at the same time.
        synchronized (XhsHttpInterceptor.class) {
            if (!sInitialized) {
                sInitialized = true;
                // A null loader falls back to System.loadLibrary with the same name.
                if (soLoader == null) {
                    System.loadLibrary(getLibraryName());
                } else {
                    soLoader.loadLibrary(getLibraryName());
                }
            }
        }
    }

    public static String getLibraryName() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, Shield.class, 20238);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Builds the name from libNameBytes with the platform default charset.
        return new String(libNameBytes);
    }
}
