/*
 * Defines the module-internal hooks a plugin supplies: rewriting an item model, building an error
 * view for a failure, and binding a node to its item model.
 */
package com.lorvodex.xyspark.plugin

import android.view.View
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.ISparkItemModel

internal interface XYSparkPlugin {

    fun transformItemModel(itemModel: ISparkItemModel): ISparkItemModel

    fun createErrorView(throwable: Throwable, itemModel: ISparkItemModel): View?

    fun bindNode(node: XYSparkNode, itemModel: ISparkItemModel)
}
