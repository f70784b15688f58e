/*
 * Holds paired start and end Long values, all zero by default, for the router, container creation,
 * engine hit, hammer load and bundle load phases.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep

@Keep
data class RNTiming(
  var routerStart: Long = 0L,
  var routerEnd: Long = 0,
  var containerCreateStart: Long = 0,
  var containerCreateEnd: Long = 0,
  var engineHitStart: Long = 0,
  var engineHitEnd: Long = 0,
  var hammerLoadStart: Long = 0,
  var hammerLoadEnd: Long = 0,
  var bundleLoadStart: Long = 0,
  var bundleLoadEnd: Long = 0
)
