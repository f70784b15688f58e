package com.lorvodex.redlinker

/**
 * Loads the app's native libraries by short name ("xhslonglink" for libxhslonglink.so).
 */
object RedLinkerHelper {
    @JvmStatic
    fun loadLibrary(libName: String) {
        System.loadLibrary(libName)
    }
}
