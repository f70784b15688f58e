@file:JvmName("LottieAttributesKt")

package com.lorvodex.android.xycanvas.data

import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Converts the [LottieAttributes] renderMode [Int] to a [com.airbnb.lottie.RenderMode].
 */
fun LottieAttributes.lottieRenderMode() : RenderMode {
  // Class.forName needs the name set by @file:JvmName, so renaming either one breaks this lookup
  // at runtime.
  val result: PatchProxyResult = PatchProxy.proxy1Para(this, null,
      Class.forName("com.lorvodex.android.xycanvas.data.LottieAttributesKt"), 59984)
  if (result.isSupported) {
    return result.result as RenderMode
  }
  // Any value outside 0 to 2, including negatives, falls back to AUTOMATIC, the same as 0.
  return when (renderMode) {
    0 -> RenderMode.AUTOMATIC
    1 -> RenderMode.HARDWARE
    2 -> RenderMode.SOFTWARE
    else -> RenderMode.AUTOMATIC
  }
}

/**
 * Converts the [LottieAttributes] repeatMode [String] to a Lottie repeat mode:
 * "reverse" gives [LottieDrawable.REVERSE], anything else, "infinite" included, gives
 * [LottieDrawable.RESTART].
 */
fun LottieAttributes.lottieRepeatMode() : Int {
  val result: PatchProxyResult = PatchProxy.proxy1Para(this, null,
      Class.forName("com.lorvodex.android.xycanvas.data.LottieAttributesKt"), 59981)
  if (result.isSupported) {
    return result.result as Int
  }
  // Matching is exact and case-sensitive, so "Infinite" yields RESTART.
  return when (repeatMode) {
    "infinite" -> LottieDrawable.RESTART
    "reverse" -> LottieDrawable.REVERSE
    else -> LottieDrawable.RESTART
  }
}
