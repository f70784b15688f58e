/*
 * Defines what a concrete input-message binder gives the page. It supplies a tracking helper and a
 * bindAdapter step that registers element binders on the page's adapter. bindAdapter receives an
 * InputBinderContext holding the page's spark data injector, spark track helper, DSL action
 * handlers and the page itself as info provider. The page calls bindAdapter once during list
 * setup, and calls bindSparkParams on every spark data injection after card_params are added.
 */
package com.lorvodex.dots.component.message.input

import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.dots.component.message.DotsInputMessageInfoProvider
import com.lorvodex.dots.component.spark.DotsSparkParamsContext
import com.lorvodex.dots.component.terpsi.IXYSparkHandler
import com.lorvodex.dots.component.terpsi.XYSparkDataInjector
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.component.track.ListItemInfo
import com.lorvodex.dots.component.track.XYSparkTrackHelper

interface DotsInputMessageProtocol {

    class InputBinderContext(
        val sparkDataInjector: XYSparkDataInjector,
        val sparkTrackHelper: XYSparkTrackHelper<ListItemInfo>,
        val dslActionHandlers: List<IXYSparkHandler>,
        val messageInfoProvider: DotsInputMessageInfoProvider
    )

    /**
     * 获取消息追踪辅助类
     * 由各子交互提供自己的实现
     *
     * @return 消息追踪辅助类实例
     */
    fun getTrackHelper(): IDotsMessageTrackHelper

    /**
     * 绑定适配器级别的数据注入与 DSL 动作
     */
    fun bindAdapter(adapter: IViewPageMultiAdapter, context: InputBinderContext)

    /**
     * 子类可以覆写此方法来添加自定义的 Spark 参数绑定
     */
    fun bindSparkParams(ctx: DotsSparkParamsContext<DotsInputMessagePage>) {
        // 默认空实现
    }
}
