// Stand-in for members of the app's own React Native build that the served react-android 0.72.6 lacks:
// the image caller context that the fork keeps on CatalystInstance. Kept per instance in a weak map.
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
