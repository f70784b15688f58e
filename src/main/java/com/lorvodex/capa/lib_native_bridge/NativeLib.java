/*
 * Holds static hooks: a SoLoader defaulting to an empty DefaultSoLoader, and a Context that starts
 * null.
 */
package com.lorvodex.capa.lib_native_bridge;

import android.content.Context;

public class NativeLib {

    public static SoLoader soLoader = new DefaultSoLoader();
    public static Context context = null;

    public interface SoLoader {

    }

    public static class DefaultSoLoader implements SoLoader {

    }

}
