/*
 * Defines how an RN element's data becomes container parameters, binding and release. `create`
 * returns a map-card adapter only when the element has a map stream state; otherwise it returns
 * null, so callers must handle elements without an adapter.
 */
package com.lorvodex.dots.element.binder.rn

import com.lorvodex.dots.element.output.rn.DotsRNElement
import kotlinx.coroutines.CoroutineScope

/**
 * 数据层与 RN 层的中间适配器。负责将 plugin 提供的 DotsRNElement 数据转换为 RN 可识别的参数，并处理数据监听。
 */
internal interface DotsRNElementAdapter {

    val containerParams: Map<String, String>

    val bindingKey: Any

    fun prepare(): Map<String, String>

    fun bind(sendEvent: (Map<String, Any?>) -> Unit)

    fun release()

    companion object {
        fun create(
            element: DotsRNElement,
            scope: CoroutineScope,
        ): DotsRNElementAdapter? {
            // Read once into a local so the null check can smart-cast it for the constructor.
            val mapStreamState = element.mapStreamState
            return when {
                mapStreamState != null -> DotsMapCardRNAdapter(
                    params = element.params,
                    stream = mapStreamState,
                    scope = scope,
                )

                else -> null
            }
        }
    }
}
