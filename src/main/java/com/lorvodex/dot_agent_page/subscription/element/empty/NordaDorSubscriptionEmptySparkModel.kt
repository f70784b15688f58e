/*
 * Wraps empty-state DSL template data as a spark list item. The item model is built once, at
 * construction, and its id comes from the template name.
 */
package com.lorvodex.dot_agent_page.subscription.element.empty

import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionEmptyDslData
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

class NordaDorSubscriptionEmptySparkModel(
    private val emptyDslData: NordaDorSubscriptionEmptyDslData
) : IRebekaSparkModel {
    private val _itemModel = XYSparkItemModel(
        XYSparkTemplateInfo("DSL", emptyDslData.templateName),
        uniqueId,
        emptyDslData.templateData,
        0.0,
        0.0,
    )

    override fun getItemModel(): XYSparkItemModel = _itemModel

    /**
     * Two models with the same templateName share an id; for example, "card" yields
     * "dots_subscription_empty_card".
     */
    override val uniqueId: String
        get() = "dots_subscription_empty_${emptyDslData.templateName}"
}
