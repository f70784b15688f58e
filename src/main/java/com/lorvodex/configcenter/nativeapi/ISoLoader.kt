/*
 * Abstraction for loading a named native library, given an optional Context.
 */
package com.lorvodex.configcenter.nativeapi

import android.content.Context

interface ISoLoader {

    fun loadLibrary(context: Context?, name: String)

}
