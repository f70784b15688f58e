/*
 * An ItemInfo that also records the item's position in a list.
 */
package com.lorvodex.dots.component.track

import com.lorvodex.dots.spark.IDotsSparkModel

class ListItemInfo(
    data: IDotsSparkModel,
    val position: Int
) : ItemInfo(
    data = data
)
