/*
 * Contract for creating an XyJSContext for a named engine with a SoProvider. create may block, can
 * be interrupted, and may return null.
 */
package com.midenor.android.dsl.jsengine

import android.content.Context

import com.midenor.android.dsl.jsengine.dynamic.SoProvider

interface JSContextFactory {
    val engineName: String

    val soProvider: SoProvider

    @Throws(InterruptedException::class)
    fun create(context: Context): XyJSContext?
}
