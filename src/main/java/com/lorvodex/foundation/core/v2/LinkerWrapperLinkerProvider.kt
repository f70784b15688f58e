/*
 * Turns a wrapper into a no-argument function that calls createLinker with the stored context.
 */
package com.lorvodex.foundation.core.v2

import android.content.Context

class LinkerWrapperLinkerProvider(private val wrapper: LinkerWrapper, private val context: Context) :
    Function0<Linker> {
    override operator fun invoke(): Linker = wrapper.createLinker(context)
}
