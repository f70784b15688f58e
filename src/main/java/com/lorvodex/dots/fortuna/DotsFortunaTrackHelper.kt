/*
 * Abstract base that builds a tracker for one Fortuna item of type T.
 */
package com.lorvodex.dots.fortuna

import com.lorvodex.smarttracking.core.TrackerBuilder

/**
 * 富10埋点帮助类
 *
 */
abstract class DotsFortunaTrackHelper<T : FortunaItemInfo> {
    
    abstract fun createTracker(item: T): TrackerBuilder
}
