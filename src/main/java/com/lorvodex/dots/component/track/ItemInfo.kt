/*
 * Base item passed to XYSparkTrackHelper, holding the IDotsSparkModel to track.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.dots.spark.IDotsSparkModel

open class ItemInfo(
    val data: IDotsSparkModel
)
