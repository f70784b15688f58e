/*
 * Holds URT state in one shared mutable object: an enabled flag, the full config, point config
 * items and in-memory item configs each indexed by point id and by point key, plus sets of page
 * instances and point ids. Lookups choose the id map or the key map through hasPointId and
 * isEmptyPoint, and return null when neither accepts the pair. Nothing here fills the collections,
 * so callers must populate them before lookups can succeed.
 */
package com.lorvodex.smarttracking.pass.urt.config

import com.lorvodex.smarttracking.pass.PointItemConfig
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtConfig
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtPointConfigItem
import com.lorvodex.smarttracking.util.hasPointId
import com.lorvodex.smarttracking.util.isEmptyPoint

object UrtConfigCache {

    var enabled = false

    /**
     * The queue length getters read through this on every call, so assigning a new config takes
     * effect at once.
     */
    var config: UrtConfig = UrtConfig()

    /**
     * 采集点配置
     */
    val pointConfigItemsById = mutableMapOf<Int?, UrtPointConfigItem>()
    val pointConfigItemsByKey = mutableMapOf<String?, UrtPointConfigItem>()

    /**
     * 采集点内存配置
     */
    val pointItemConfigsById = mutableMapOf<Int?, PointItemConfig>()
    val pointItemConfigsByKey = mutableMapOf<String?, PointItemConfig>()

    val pageInstances = mutableSetOf<Int>()

    val pointIds = mutableSetOf<Int>()

    /**
     * The id check runs first, so a pair that hasPointId accepts is looked up only by id, even if
     * the key map has an entry for its key.
     */
    fun findPointConfigItem(pointId: Int?, pointKey: String?): UrtPointConfigItem? {
        return  if (hasPointId(pointId, pointKey)) {
                    pointConfigItemsById[pointId]
                } else if (isEmptyPoint(pointId, pointKey)) {
                    pointConfigItemsByKey[pointKey]
                } else {
                    null
                }
    }

    /**
     * Same dispatch as findPointConfigItem, applied to the in-memory item config maps.
     */
    fun findPointItemConfig(pointId: Int?, pointKey: String?): PointItemConfig? {
        return  if (hasPointId(pointId, pointKey)) {
                    pointItemConfigsById[pointId]
                } else if (isEmptyPoint(pointId, pointKey)) {
                    pointItemConfigsByKey[pointKey]
                } else {
                    null
                }
    }

    fun isEnabled(): Boolean = enabled

    fun getQueueFarEndLen(): Int {
        return config.urtFuncConfig.urtQueueFarEndLen
    }

    fun getQueueNearEndLen(): Int {
        return config.urtFuncConfig.urtQueueNearEndLen
    }

    fun containsPointId(pointId: Int): Boolean = pointIds.contains(pointId)

    fun hasPointConfig(pointId: Int?, pointKey: String?): Boolean =
        findPointConfigItem(pointId, pointKey) != null

    /**
     * The set check comes first, and the config lookup runs only when the page instance is not in
     * the set.
     */
    fun isPageInstanceTracked(pageInstance: Int,
                              pointId: Int?,
                              pointKey: String?,
    ): Boolean {
        return  pageInstances.contains(pageInstance) ||
                findPointItemConfig(pointId, pointKey) != null
    }
}
