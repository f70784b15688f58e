/*
 * Base for helpers that build a TrackerBuilder from one item of an ItemInfo subtype; each subclass
 * supplies the builder.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.smarttracking.core.TrackerBuilder

abstract class XYSparkTrackHelper<T : ItemInfo> {
   abstract fun commonTrackBuilder(item: T): TrackerBuilder
}
