/*
 * Holds a suspend loading block and runs it on demand, always passing isPreload as false.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.xyspark.data.XYSparkTemplate

internal class ChooseTemplateDownloadTemplate(private val block: suspend (isPreload: Boolean) -> XYSparkTemplate?) {

    /**
     * 加载模板
     *
     * @return 模板
     */
    suspend fun load(): XYSparkTemplate? = block(false)
}
