/*
 * Base for objects that build a Linker from an Android Context.
 */
package com.lorvodex.foundation.core.v2

import android.content.Context

abstract class LinkerWrapper {

    abstract fun createLinker(context: Context): Linker
}
