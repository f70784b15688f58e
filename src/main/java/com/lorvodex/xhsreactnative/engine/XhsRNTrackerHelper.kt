package com.lorvodex.xhsreactnative.engine

import java.util.HashMap

/**
 * rn trakcer数据上报
 */
object XhsRNTrackerHelper {
    // 记录预热状态: bundleName -> preload stage
    val preloadStatusMap = HashMap<String, PRELOAD_STATUS>()
}
