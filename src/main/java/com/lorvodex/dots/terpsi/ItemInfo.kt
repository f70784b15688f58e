/*
 * Open holder wrapping one render model, extended by ListItemInfo with a position.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.dots.spark.IRebekaSparkModel

open class ItemInfo(
    val data: IRebekaSparkModel
)
