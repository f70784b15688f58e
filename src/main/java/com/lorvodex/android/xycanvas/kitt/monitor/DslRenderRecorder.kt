/*
 * Accumulates per-type timings of component creation, view creation and data binding for one
 * template. A caller stamps a start with onStartTimestamp(type) and later calls onEnd(event,
 * type). onEnd adds the nanoseconds elapsed since that stamp to the map that the event selects.
 */
package com.lorvodex.android.xycanvas.kitt.monitor

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xhs.xhsstorage.XhsKV

class DslRenderRecorder(val template: Template) {
    companion object {
        const val TYPE_CREATE_COMPONENT = "createComponent"
        const val TYPE_CREATE_VIEW = "createView"
        const val TYPE_BIND_DATA = "bindData"


        /**
         * True only when the int stored under this key is 1, so the default of 0 keeps recording
         * off.
         */
        fun enableRenderRecorder(): Boolean = XhsKV.getDefaultKV().getInt(
                "enable_dsl_render_recorder", 0) == 1

    }

    /**
     * Start times are keyed by type alone, so a new start for a type replaces the previous one.
     */
    private val timestampMap = mutableMapOf<String, Long>()

    //创建组件耗时【example：Pair(5, 5000)：总5次，每次1000】
    internal val createCompCost: Map<String, Pair<Int, Long>> = mutableMapOf()

    //绑定数据耗时
    internal val bindDataCost: Map<String, Long> = mutableMapOf()

    //创建视图耗时
    internal val createViewCost: Map<String, Long> = mutableMapOf()


    fun onStartTimestamp(type: String) {
        timestampMap[type] = System.nanoTime()
    }

    /**
     * Unknown events are ignored. The maps are declared read-only but are created mutable, so the
     * casts below succeed.
     */
    fun onEnd(event: String, type: String) {
        when (event) {
            "createComponent" -> {
                val hasNotG = createCompCost.containsKey(type)
                if (!hasNotG) {
                    (createCompCost as MutableMap)[type] = Pair(0, 0)
                }

                val pair = createCompCost[type]!!
                val value = System.nanoTime() - (timestampMap[type] ?: 0)
                // For example, runs of 1000 ns and 4000 ns leave Pair(2, 5000) for the type.
                val newCost = Pair(pair.first + 1, pair.second + value)
                (createCompCost as MutableMap)[type] = newCost
            }
            "createView" -> {
                val hasNotG = createViewCost.containsKey(type)
                if (!hasNotG) {
                    (createViewCost as MutableMap)[type] = 0
                }

                val pair = createViewCost[type]!!
                val value = System.nanoTime() - (timestampMap[type] ?: 0)
                (createViewCost as MutableMap)[type] = pair + value
            }
            "bindData" -> {
                val hasNotG = bindDataCost.containsKey(type)
                if (!hasNotG) {
                    (bindDataCost as MutableMap)[type] = 0
                }

                val pair = bindDataCost[type]!!
                val value = System.nanoTime() - (timestampMap[type] ?: 0)
                (bindDataCost as MutableMap)[type] = pair + value
            }
        }
    }
}
