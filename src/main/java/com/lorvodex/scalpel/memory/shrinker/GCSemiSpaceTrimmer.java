/*
 * Exposes one shared instance whose two public calls each let the patch hook answer first, then,
 * while holding the instance lock, load the native library and ask native code to install or to
 * check compatibility. If the library fails to load, either call returns false without reaching
 * native code.
 */
package com.lorvodex.scalpel.memory.shrinker;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.scalpel.SoLoader;

public class GCSemiSpaceTrimmer {

    public static final GCSemiSpaceTrimmer instance = new GCSemiSpaceTrimmer();

    public boolean install() {
        // When the hook reports the call as supported, its result is returned as is and the rest
        // of the method is skipped.
        PatchProxyResult result = PatchProxy.proxy0Para(this, GCSemiSpaceTrimmer.class, 52351);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (this) {
            if (!SoLoader.loadLibrary()) {
                // failed to load native library
                return false;
            }
            return nativeInstall();
        }
    }

    public boolean isCompatible() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, GCSemiSpaceTrimmer.class, 52348);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (this) {
            if (!SoLoader.loadLibrary()) {
                // failed to load native library
                return false;
            }
            return nativeIsCompatible();
        }
    }

    private native boolean nativeInstall();

    private native boolean nativeIsCompatible();

}
