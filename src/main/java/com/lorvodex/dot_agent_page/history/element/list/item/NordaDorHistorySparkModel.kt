/*
 * Wraps a history item as a spark model whose uniqueId is read from the item's unique key each
 * time it is asked for.
 */
package com.lorvodex.dot_agent_page.history.element.list.item

import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

class NordaDorHistorySparkModel(
    val historyItem: DotsHistoryItem,
) : IRebekaSparkModel {
    override val uniqueId: String
        get() = historyItem.getUniqueKey()
    /**
     * Built once at construction from the fixed "DSL" label, the item's templateName, its uniqueId
     * and its dslData, so getItemModel always returns this same instance.
     */
    private val itemModel: XYSparkItemModel =
        XYSparkItemModel(
            XYSparkTemplateInfo("DSL", historyItem.templateName),
            uniqueId,
            historyItem.dslData,
            0.0, 0.0,
        )

    override fun getItemModel(): XYSparkItemModel = itemModel
}
