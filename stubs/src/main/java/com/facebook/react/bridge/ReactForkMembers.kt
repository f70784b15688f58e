// Stand-in for members of the app's own React Native build that the served react-android 0.72.6 lacks:
// the image caller context that the fork keeps on CatalystInstance (kept per instance in a weak map) and the
// Turbo list switch (off).
@file:JvmName("BridgeForkMembers")

package com.facebook.react.bridge

import java.util.Collections
import java.util.WeakHashMap

private val imageCallerContexts: MutableMap<CatalystInstance, Any?> = Collections.synchronizedMap(WeakHashMap())

val CatalystInstance.imageCallerContext: Any?
    get() = imageCallerContexts[this]

fun CatalystInstance.setImageCallerContext(imageCallerContext: Any?) {
    imageCallerContexts[this] = imageCallerContext
}

// The fork's per-instance Turbo list switch; the served library has no Turbo list, so it is off.
fun CatalystInstance.enableTurboList(): Boolean = false
