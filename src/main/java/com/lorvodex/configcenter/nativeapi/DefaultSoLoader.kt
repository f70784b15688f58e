/*
 * Default ISoLoader that delegates native library loading to ReLinker, passing the context through
 * unchanged.
 */
package com.lorvodex.configcenter.nativeapi

import android.content.Context
import com.getkeepsafe.relinker.ReLinker

object DefaultSoLoader : ISoLoader {

    override fun loadLibrary(context: Context?, libName: String) {
        ReLinker.loadLibrary(context, libName)
    }

}
