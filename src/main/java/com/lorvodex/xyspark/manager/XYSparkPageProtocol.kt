/*
 * Exposes shared page protocol instances for the default page name and the deeplink page name.
 */
package com.lorvodex.xyspark.manager

import com.lorvodex.xyspark.data.SparkPageName

interface XYSparkPageProtocol {

    companion object {
        // 默认的XYSparkPageProtocol示例
        val defaultProtocol = SimpleSparkPageProtocol(SparkPageName.DEFAULT.stringValue, emptyMap())

        // Deeplink的XYSparkPageProtocol示例
        val deeplinkProtocol = SimpleSparkPageProtocol(SparkPageName.DEEPLINK.stringValue, emptyMap())
    }
}
