/*
 * Implemented by hosts that expose an XYSparkEngine instance for others.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.xyspark.XYSparkEngine

interface XYSparkEnginHost {
    /**
     * 宿主提供的 XYSparkEngine 实例
     */
    val engine: XYSparkEngine
}
