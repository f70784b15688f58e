/*
 * Item info that also records a position, passing the model up to ItemInfo.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.dots.spark.IRebekaSparkModel

open class ListItemInfo(
    data: IRebekaSparkModel,
    val position: Int
) : ItemInfo(data)
