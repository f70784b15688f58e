/*
 * Base for helpers that build a tracker from one ItemInfo subtype.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.smarttracking.core.TrackerBuilder

abstract class XYSparkTrackHelper<T : ItemInfo> {
    abstract fun createTrackerBuilder(item: T): TrackerBuilder
}
