/*
 * Default ISoLoader: a singleton that passes the context and library name to ReLinker, unless
 * PatchProxy reports the call handled.
 */
package com.lorvodex.abtest.nativeapi

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import com.lorvodex.robust.PatchProxy

object DefaultSoLoader : ISoLoader {

    override fun loadSo(context: Context?, libName: String) {
        if (PatchProxy.proxyVoid2Para(context, libName, this, DefaultSoLoader::class.java, 45261)) return
        ReLinker.loadLibrary(context, libName)
    }
}
