/*
 * Contract for loading a native library by name, given an optional Context.
 */
package com.lorvodex.abtest.nativeapi

import android.content.Context

interface ISoLoader {

    fun loadSo(context: Context?, name: String)
}
