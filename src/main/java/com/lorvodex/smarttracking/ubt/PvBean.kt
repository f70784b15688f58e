/*
 * Holds one page-view exposure record and turns it into a compact JSON payload. pageKey and
 * contentKey are built once, when the object is created, so later changes to contentId do not
 * change contentKey. toJson builds the payload on its first call and returns that same object on
 * later calls.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackerAPIType
import com.lorvodex.smarttracking.util.UbtTrackUtil
import com.lorvodex.utils.core.StringUtils
import org.json.JSONObject
import red.data.platform.tracker.TrackerModel

data class PvBean(
    val pointId: Int,
    val pointKey: String = "",
    val channelTabId: String = "",
    val referFields: String = "",
    var trackType: TrackerAPIType = TrackerAPIType.TRACK,

    val containerHash: Int,
    val pageId: String,
    val pageInstanceItem: TrackerModel.PageInstance? = null,

    var contentId: String = "",

    // 曝光类型
    var spvType: PvType = PvType.UNKNOWN,
    // 产生该曝光的点击事件
    var clickBean: ClickBean? = null,
) {

    // 缓存曝光 jsonObject
    var cacheJson: JSONObject? = null
        /**
         * Only toJson sets this, so later changes to trackType do not show in the payload already
         * cached.
         */
        private set

    var tracked: Boolean = false

    // 由 containerHash 和 pageId 以 "@" 拼接
    val pageKey: String = UbtTrackUtil.joinStrings("@", containerHash.toString(), pageId)

    // 由 containerHash、pageId 和 contentId 以 "@" 拼接
    val contentKey: String = UbtTrackUtil.joinStrings("@", containerHash.toString(), pageId, contentId)

    fun toJson(): JSONObject {
        cacheJson?.let { return it }
        val payload = JSONObject()
        payload.put("t", "P")
        // Ids from 0 to 20000 are sent as pointKey under "k". For example, 150 writes "k", while
        // -1 or 20001 writes the number under "p".
        if (pointId in 0..20000) {
            payload.put("k", pointKey)
        } else {
            payload.put("p", pointId)
        }
        if (!StringUtils.isEmpty(channelTabId)) {
            payload.put("c", channelTabId)
        }
        if (!StringUtils.isEmpty(referFields)) {
            payload.put("r", referFields)
        }
        // Only the TRACK type adds "m".
        if (trackType === TrackerAPIType.TRACK) {
            payload.put("m", 1)
        }
        cacheJson = payload
        return payload
    }

}
