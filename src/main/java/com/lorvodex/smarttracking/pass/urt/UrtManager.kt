/*
 * Turns tracked UBT beans into UrtNodes for points listed in UrtConfigCache, and writes a queue's
 * serialized params into a UrtTarget builder. buildUrtNode first checks the point config, then
 * extractParams pulls params using that same config. If extraction throws, it falls back to an
 * empty map. createQueue takes its near and far lengths from config, and isUrtEnabled needs both
 * the config switch and the runtime flag.
 */
package com.lorvodex.smarttracking.pass.urt

import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.pass.urt.bean.UrtNode
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtPointConfigItem
import com.lorvodex.smarttracking.pass.urt.config.UrtConfigCache
import com.lorvodex.smarttracking.pass.urt.utils.UrtParamDataExtractor
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import red.data.platform.tracker.TrackerModel

object UrtManager {

    // 运行时开关，需与配置开关同时开启才生效
    @JvmField
    var enabled: Boolean = false

    fun isUrtEnabled(): Boolean {
        if (!UrtConfigCache.isEnabled()) {
            return false
        }

        return enabled
    }

    fun isPointAllowed(pointId: Int, pointKey: String): Boolean {
        return UrtConfigCache.hasPointConfig(pointId, pointKey)
    }

    fun isPageInstancePointAllowed(pageInstance: Int, pointId: Int, pointKey: String): Boolean {
        return UrtConfigCache.isPageInstanceTracked(pageInstance, pointId, pointKey)
    }

    fun createQueue(): UrtQueue {
        return UrtQueue(UrtConfigCache.getQueueNearEndLen(), UrtConfigCache.getQueueFarEndLen())
    }

    fun buildUrtNode(ubtBean: TrackBeanUbt): UrtNode? {
        // The point id is read from statusCode and the point key from sourcePage; a bean whose
        // pair has no config yields null.
        if (!isPointAllowed(ubtBean.statusCode, ubtBean.sourcePage)) {
            return null
        }

        val node = UrtNode()
        node.pId = ubtBean.statusCode
        node.pKey = ubtBean.sourcePage
        node.eventId = ubtBean.sessionId
        node.params = extractParams(ubtBean)

        return node
    }

    fun fillUrtTarget(urtBuilder: TrackerModel.UrtTarget.Builder?, urtQueue: UrtQueue?) {
        if (urtBuilder == null || urtQueue == null || urtQueue.isEmpty()) {
            return
        }

        // paramsJson can be null when serialization fails, so an empty string is set instead.
        urtBuilder.setParamsJson(urtQueue.paramsJson ?: "")
    }

    @TryCatchReviewed
    fun extractParams(ubtBean: TrackBeanUbt): MutableMap<String, Any> {
        // This insertion-ordered empty map is returned if extraction throws; a successful call
        // replaces it with the extractor's map.
        var params: MutableMap<String, Any> = LinkedHashMap<String, Any>()

        try {
            params = UrtParamDataExtractor.extractParams(
                ubtBean.trackerBuilder?.build(),
                getPointConfig(ubtBean.statusCode, ubtBean.sourcePage)
            )
        } catch (e: Exception) {
            TLogger.wtf("UrtManager", "extractPointParams exception", e)
        }

        TLogger.debug("UrtManager", "extractPointParams params=$params")

        return params
    }

    fun getPointConfig(pointId: Int, pointKey: String): UrtPointConfigItem? {
        return UrtConfigCache.findPointConfigItem(pointId, pointKey)
    }
}
