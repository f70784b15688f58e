/*
 * Type checks on Dimension, compiled as static functions of the DimensionKt facade. Each passes
 * the receiver as the argument and null as the instance to PatchProxy, then tests for its subtype.
 */
@file:JvmName("DimensionKt")

package com.lorvodex.android.xycanvas.data

import com.lorvodex.robust.PatchProxy

// Kotlin cannot reference this file's facade class with ::class, so it is looked up by name
private val facadeClass: Class<*> = Class.forName("com.lorvodex.android.xycanvas.data.DimensionKt")

internal fun Dimension.isAutoValue(): Boolean {
    val proxy = PatchProxy.proxy1Para(this, null, facadeClass, 58919)
    return if (proxy.isSupported) (proxy.result as Boolean)
    else this is Auto
}

internal fun Dimension.isPercentValue(): Boolean {
    val proxy = PatchProxy.proxy1Para(this, null, facadeClass, 58918)
    return if (proxy.isSupported) (proxy.result as Boolean)
    else this is Percent
}

internal fun Dimension.isPtOrPxValue(): Boolean {
    val proxy = PatchProxy.proxy1Para(this, null, facadeClass, 58921)
    // Pt and Px share one check, so either kind answers true.
    return if (proxy.isSupported) (proxy.result as Boolean)
    else (this is Pt || this is Px)
}
