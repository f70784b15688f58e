/*
 * Wraps input element tracking info as DotsExtraTrackInfo through DotsInputExtraTrackInfo.
 */
@file:JvmName("InputElementTrackInfoExtKt")

package com.lorvodex.dots.message

import com.lorvodex.dots.component.track.InputElementTrackInfo

fun InputElementTrackInfo.asExtraTrackInfo(): DotsExtraTrackInfo {
  return DotsInputExtraTrackInfo(this)
}
