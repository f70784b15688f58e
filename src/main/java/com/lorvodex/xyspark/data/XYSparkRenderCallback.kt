/*
 * Holds one render outcome: the model, node lists keyed by string, and an error, each nullable.
 */
package com.lorvodex.xyspark.data

import com.lorvodex.xyspark.core.XYSparkNode

data class XYSparkRenderCallback(
    val sparkModel: XYSparkModel?,
    val renderResults: Map<String, List<XYSparkNode>>?,
    val error: Throwable?
)
