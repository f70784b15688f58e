/*
 * Callback receiving a created node together with its typed render data.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.core.XYSparkNode

interface XYSparkDelegate<T : IRebekaSparkModel> {

    fun onNodeCreated(node: XYSparkNode, renderData: T)
}
