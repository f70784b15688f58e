/*
 * Holds the process-wide stid configuration and the point lookup maps. The limit getters read
 * settings through getFuncConfig, so while config is null every step limit is 0 and both length
 * limits are 200. Point lookups choose the id map or the key map, depending on hasPointId and
 * isEmptyPoint.
 */
package com.lorvodex.smarttracking.pass.stid

import com.lorvodex.smarttracking.pass.PointItemConfig
import com.lorvodex.smarttracking.util.hasPointId
import com.lorvodex.smarttracking.util.isEmptyPoint

object StidConfigCache {

    var config: StidConfig? = null

    /**
     * pointsById and pointsByKey serve findPointItem and hasPointItem only; containsPoint reads
     * only registeredIds and registeredKeys, which are separate maps.
     */
    val pointsById = mutableMapOf<Int, PointItemConfig>()

    val pointsByKey = mutableMapOf<String, PointItemConfig>()

    val registeredIds = mutableMapOf<Int, PointItemConfig>()

    val registeredKeys = mutableMapOf<String, PointItemConfig>()

    @JvmField
    var enabled = false

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 获取指定页面埋点
     */
    fun findPointItem(pointId: Int?, pointKey: String?): PointItemConfig? {
        // Tests hasPointId first, so when both it and isEmptyPoint hold, the id map wins. When
        // neither holds, the result is null with no lookup.
        return if (hasPointId(pointId, pointKey)) {
            pointsById[pointId]
        } else if (isEmptyPoint(pointId, pointKey)) {
            pointsByKey[pointKey]
        } else null
    }

    /**
     * 查询是否有页面埋点配置
     */
    fun hasPointItem(pointId: Int, pointKey: String): Boolean {
        return findPointItem(pointId, pointKey) != null
    }

    /**
     * 查找某页面是否注册过
     */
    fun containsPoint(pointId: Int, pointKey: String): Boolean {
        // Uses the same id-first, then key, choice as findPointItem, but against the registered
        // maps, and returns false when neither test holds.
        return if (hasPointId(pointId, pointKey)) {
            registeredIds.containsKey(pointId)
        } else {
            if (isEmptyPoint(pointId, pointKey)) registeredKeys.containsKey(pointKey) else false
        }
    }

    /**
     * 推荐 id 最大步数
     */
    fun getRecoIdMaxStep(): Int {
        // A result of 0 comes both from a missing config and from a configured 0;
        // StidDataItem.update treats a max step of 0 as never expiring.
        return getFuncConfig()?.stidDefMaxStep?.let { it.stRecoIdMaxStep } ?: 0
    }

    /**
     * 搜索 id 最大步数
     */
    fun getSearchIdMaxStep(): Int {
        return getFuncConfig()?.stidDefMaxStep?.let { it.stSearchIdMaxStep } ?: 0
    }

    /**
     * 商品 id 最大步数
     */
    fun getGoodsIdMaxStep(): Int {
        return getFuncConfig()?.stidDefMaxStep?.let { it.stGoodsIdMaxStep } ?: 0
    }

    /**
     * 广告 id 最大步数
     */
    fun getAdIdMaxStep(): Int {
        return getFuncConfig()?.stidDefMaxStep?.let { it.stAdIdMaxStep } ?: 0
    }

    /**
     * stId 最大长度
     */
    fun getMaxLen(): Int {
        // The fallback of 200 equals StidFuncConfig's default, so a missing config and a default
        // one give the same limit.
        return getFuncConfig()?.stidMaxLen ?: 200
    }

    /**
     * exParams 最大长度
     */
    fun getExMaxLen(): Int {
        return getFuncConfig()?.stidExMaxLen ?: 200
    }

    fun getFuncConfig(): StidFuncConfig? {
        return config?.funcConfig
    }


}
