/*
 * Reports, for each rendered node, whether its rendering succeeded.
 */
package com.lorvodex.xyspark.data

import com.lorvodex.xyspark.core.XYSparkNode

interface XYSparkRenderSuccessCallback {

    fun onNodeRendered(node: XYSparkNode, success: Boolean)

}
